/*
 * Keeps a countdown in whole seconds and draws it as clock text. setRemaining() loads the count
 * and records GameScreen.lastTimeMillis as the reference time. Each tick() then subtracts the
 * seconds that have passed since that reference. The draw methods and formatTime() build "mm:ss"
 * text below one hour and hours-and-minutes text from one hour up. In the hours format the
 * separator blinks on GameScreen.frameCounter. The caption, style and origin fields are only given
 * default values here.
 */
package game5;

public final class CountdownTimer
{
	public int remaining;
	/**
	 * Clock time in milliseconds up to which the count has already been debited; it moves only in
	 * whole seconds, so a leftover fraction carries into the next tick.
	 */
	private long lastTick;

	public String caption;

	public byte style;

	public int originX;

	public int originY;

	public CountdownTimer()
	{
		remaining = 0;
		lastTick = 0L;
		caption = "";

		style = 0;
		originX = 0;
		originY = 0;
	}

	/**
	 * Call this to start or restart the count; it realigns lastTick with the current clock, so the
	 * time before the call is never debited.
	 */
	public final void setRemaining(int value)
	{
		remaining = value;
		lastTick = GameScreen.lastTimeMillis;
	}

	/**
	 * A gap over two seconds is debited in one step, and then at most one more second is taken.
	 * For example, a 3500 ms gap subtracts 3, advances lastTick by 3000 and leaves 500 ms pending.
	 * A large jump can push the count below zero.
	 */
	public final void tick()
	{
		if (remaining > 0)
		{
			if (GameScreen.lastTimeMillis - lastTick > 2000L)
			{
				short elapsedSec;

				elapsedSec = (short)(int)((GameScreen.lastTimeMillis - lastTick) / 1000L);
				remaining -= elapsedSec;
				lastTick += elapsedSec * 1000;
			}
			if (GameScreen.lastTimeMillis - lastTick > 1000L)
			{
				remaining--;
				lastTick += 1000L;
			}
		}
	}

	/**
	 * A count at or below zero is shown as 0, i.e. "00:00".
	 */
	public final void draw(Painter g, Fonts font, int x, int y, int anchor)
	{
		int shown = 0;
		if (remaining > 0)
			shown = remaining;
		
		font.drawText(g, formatTime(shown), x, y, 2);
	}

	/**
	 * From 3600 s up, hours and minutes are drawn as separate strings. For example, 3725 s gives
	 * 62 total minutes, so hours "01" and minutes "02". The minutes sit at a fixed offset past the
	 * hours, so the layout does not shift while the colon blinks (visible 20 of every 25 frames).
	 */
	public final void drawWithHours(Painter g, Fonts font, int x, int y, int anchor)
	{
		if (remaining >= 3600)
		{
			String s = "";
			int minutesTotal;
			int hours;
			int minutes;
			String hoursStr;

			minutesTotal = remaining / 60;
			hours = minutesTotal / 60;
			minutes = minutesTotal % 60;
			if (hours < 10)
				hoursStr = (new StringBuffer("0")).append(hours).toString();
			else
				hoursStr = (new StringBuffer()).append(hours).toString();
			font.drawText(g, hoursStr, x, y, 0);
			int hoursWidth;
			String minutesStr;

			hoursWidth = font.measure(hoursStr);
			// blinking separator
			if (GameScreen.frameCounter % 25 < 20)
				font.drawText(g, ":", x + hoursWidth + 1, y, 0);
			if (minutes < 10)
				minutesStr = (new StringBuffer(String.valueOf(s))).append("0").append(minutes).toString();
			else
				minutesStr = (new StringBuffer(String.valueOf(s))).append(minutes).toString();
			font.drawText(g, minutesStr, x + hoursWidth + 4, y, 0);
		} else
		{
			font.drawText(g, formatTime(remaining), x, y, 0);
		}
	}

	/**
	 * Under an hour the result is zero-padded mm:ss, e.g. 45 gives "00:45" and 125 gives "02:05".
	 * From an hour up it is unpadded hours, then ':' or ' ' depending on the frame, then padded
	 * minutes, e.g. 3725 gives "1:02".
	 */
	public static String formatTime(int seconds)
	{
		String result = "";
		int minutes;
		String minutesStr;

		if (seconds >= 3600)
		{
			minutes = seconds / 60;
			minutesStr = (new StringBuffer(String.valueOf((result)))).append(minutes / 60).toString();
			if (GameScreen.frameCounter % 25 < 20)
				result = (new StringBuffer(String.valueOf((minutesStr)))).append(":").toString();
			else
				result = (new StringBuffer(String.valueOf((minutesStr)))).append(" ").toString();
			if (minutes % 60 < 10)
				result = (new StringBuffer(String.valueOf((result)))).append("0").append(minutes % 60).toString();
			else
				result = (new StringBuffer(String.valueOf((result)))).append(minutes % 60).toString();
		} else
		{
			if (seconds < 60)
				result = (new StringBuffer(String.valueOf((result)))).append("00").toString();
			else
			if (seconds < 600)
				result = (new StringBuffer(String.valueOf((result)))).append("0").append(seconds / 60).toString();
			else
				result = (new StringBuffer(String.valueOf((result)))).append(seconds / 60).toString();
			if (seconds % 60 < 10)
				result = (new StringBuffer(String.valueOf((result)))).append(":0").append(seconds % 60).toString();
			else
				result = (new StringBuffer(String.valueOf((result)))).append(":").append(seconds % 60).toString();
		}
		return result;

	}
}
