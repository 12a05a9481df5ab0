package game5;

// 创建数据包并交给监听器处理。
public class Dispatcher {
    private Listener listener;      // 接收数据包的监听器。
    protected Packet packet;    // 最近创建的数据包。

    // 把当前数据包交给监听器。
    public final void sendPacket() {
        // This sends whatever createPacket built last; calling it before createPacket hands the
        // listener null.
        this.listener.handle(this.packet);
    }

    // 按类型创建新的数据包。
    public final void createPacket(byte type) {
        this.packet = new Packet(type);
    }

    // 获取监听器。
    public Dispatcher() {
        this.listener = ServerConnection.create();
    }
}
