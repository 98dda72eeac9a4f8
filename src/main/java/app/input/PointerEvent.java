/*
 * A mutable record of one pointer input holding position, pointer id, event type, timestamp and a
 * consumed flag. reset returns it to a NONE event at the origin.
 */
package app.input;

public class PointerEvent {
	/**
	 * These are shared static instances whose fields are public and mutable.
	 */
	public static final PointerEvent EMPTY = new PointerEvent();
	/** Specifies the type of pointer event. */
	public enum EventType {
		NONE,
		PRESSED,
		DRAGGED,
		RELEASED
	}
						public int	   x, y;public byte  /*Pointer*/id;		public EventType type;
	/** Pointer slot id assigned by {@link PointerEventQueue}. */
	public                         long             time;
	public                         boolean          consumed;
	/**
	 * Built with the private constructor, so its type is set to RELEASED after reset runs.
	 */
	public static final PointerEvent releasedEvent = new PointerEvent(EventType.RELEASED);
	public boolean				isPressed()		{return type == EventType.PRESSED;}
	public boolean				isReleased()	{return type == EventType.RELEASED;}
	public void	reset() {
		x = y = 0;
		type = EventType.NONE;
		id = 0;
		consumed = false;
		time = 0;
	}

	@Override
	public String toString() {
		return "PointerInputEvent " + type + "{x:" + x + ", y:" + y + ", type:" + type + ", id:" + id + ", time:" + time + ", consumed:" + consumed + "}";
	}

	public PointerEvent() {
		this.reset();
	}
	private PointerEvent(EventType type) {
		this();
		this.type = type;
	}

}
