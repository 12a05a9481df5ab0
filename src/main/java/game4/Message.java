/*
 * Holds one queued message: either text or a kind code with an id, plus optional byte parameters.
 * param3 stays -1 unless the three-argument kind constructor sets it.
 */
package game4;

public final class Message {
	public byte kind;
	public byte param1;
	public byte param2;
	public byte param3 = -1;
	public String text;
	public int id;

	public Message(String text, int id) {
		this.text = text;
		this.id = id;
	}

	public Message(byte kind, int id) {
		this.kind = kind;
		this.id = id;
	}

	public Message(byte kind, int id, byte param3) {
		this.kind = kind;
		this.id = id;
		this.param3 = param3;
	}

	public Message(String text, byte param1, byte param2) {
		this.text = text;
		this.param1 = param1;
		this.param2 = param2;
		this.param3 = -1;
	}
}
