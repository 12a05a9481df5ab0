package game5;

// 创建数据包并交给监听器处理。
public class Dispatcher {
    private Listener backdrop;      // 接收数据包的监听器。
    protected Packet layout;    // 最近创建的数据包。

    // 把当前数据包交给监听器。
    public final void applyLayout() {
        // This sends whatever createLayout built last; calling it before createLayout hands the
        // listener null.
        this.backdrop.handle(this.layout);
    }

    // 按类型创建新的数据包。
    public final void createLayout(byte b) {
        this.layout = new Packet(b);
    }

    // 获取监听器。
    public Dispatcher() {
        this.backdrop = AccountService.create();
    }
}
