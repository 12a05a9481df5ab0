/*
 * An empty final class in the game3 package with no members.
 */
package game3;

public final class EffectConstants {}
