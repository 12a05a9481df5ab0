package game5;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The job tests share one running game, so they run in the order a user goes: start, login and
 * world entry first, then the jobs inside the world.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({StartTest.class, EnterWorldTest.class, FightTest.class, LuckyWheelTest.class, DiceTest.class, JourneyTest.class, AxeTest.class, TradeTest.class, UpgradeTest.class, MenuTest.class, ClanTest.class, ChatTest.class, OptionsTest.class, InventoryTest.class, ShopTest.class})
public class JobsSuite {
}
