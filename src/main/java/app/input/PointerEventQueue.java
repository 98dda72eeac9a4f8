package app.input;

import app.input.PointerEvent.EventType;

/** Ring buffer of pointer events, single producer and single consumer.
 * Each polled event gets one of five pointer slots as its id. */
public class PointerEventQueue {

	static public int mergedCount, addedCount;
	/**
	 * Only the consumer writes headIndex and only the producer writes tailIndex. Equal indices
	 * mean the queue is empty.
	 */
	private volatile int headIndex;
	private volatile int tailIndex;
	private int[] pointerIds = new int[5];

	/** Last x/y of each pointer slot. */
	private int[]		pointerPositions;
	/** To remembers what point are taken (could be replaced by a bit-mask). */
	private boolean[]	pointerActive;

	private long[]              	eventTimes     = new long[256];
	private    EventType[]  	eventTypes     = new EventType[256];
	private				byte[]	eventIds       = new byte[256];
	private int[]				     eventPositions = new int [256];

	public PointerEventQueue() {
		pointerPositions = new int[5*2];
		pointerActive = new boolean[5];
	}


	/**
	 * A slot is chosen in this order: the slot already holding this pointer id, then the first
	 * inactive slot, else the slot with the smallest |dx|+|dy| from its last position. Slot ids
	 * start at 0, so pointer 0 first matches slot 0.
	 */
	private byte assignSlot(final int pointer, final int x, final int y, final EventType type) {
		int slotId = -1;
		for (int i = 0; i < 5; i++) {
			if (pointerIds[i] == pointer) {slotId = i; break;}
		}
		if (slotId < 0) {//When there is no such id already, look for first free place (released).
			for (int i = 0; i < 5; i++) {
				if (!pointerActive[i])   {slotId = i; break;}
			}
			if (slotId < 0) {//No free place of released pointer found -> choose the one that is closest to the input event.
				int mind = Integer.MAX_VALUE;
				for (int i = 0; i < 5; i++) {
					int dx = x - pointerPositions[i<<1];
					int dy = y - pointerPositions[(i<<1)+1];
					int d = Math.abs(dx) + Math.abs(dy);
					if (d < mind) {slotId = i; mind = d;}
				}
			}
		}
		pointerIds[slotId]		= pointer;
		// A release frees the slot for reuse but keeps its id until another pointer takes it.
		pointerActive[slotId]	= type != EventType.RELEASED;
		pointerPositions[slotId<<1]	= x;
		pointerPositions[(slotId<<1)+1]	= y;
		return (byte)slotId;
	}

	public void	poll(final PointerEvent event) {
		if (headIndex != tailIndex) {
			event.consumed = false;
			event.time = eventTimes[headIndex];
			event.type = eventTypes[headIndex];
			int pos = eventPositions[headIndex];
			event.x = (short) (pos >> 16);
			event.y = (short) (pos & 0xFFFF);
			event.id = assignSlot(eventIds[headIndex], event.x, event.y, event.type);
			// Masking with 0xFF wraps the index into 0..255, matching the 256-entry arrays.
			headIndex = (headIndex + 1) & 0xFF;
		}
	}
	public void reset() {tailIndex = headIndex = 0;}
	public boolean hasEvents() 		{return headIndex != tailIndex;}
	/**
	 * True when pending non-release events come from at least two different pointer ids.
	 */
	public boolean hasMultiTouch() 	{
		int index = headIndex; int first = Integer.MIN_VALUE;
		while (index != tailIndex) {
			final int pointerId = eventIds[index];
			if (eventTypes[index] != PointerEvent.EventType.RELEASED) {
				if (first != Integer.MIN_VALUE && first != pointerId) return true;
				else                                   first = pointerId;
			}
			index = (index + 1) & 0xFF;
		}
		return false;
	}

	/** @param pointer The pointer of the event. */
	public void enqueue(final EventType type, final byte pointer, short x, short y, final long timestamp) {
		// x goes in the high 16 bits and y in the low 16. For example, x=3, y=-1 gives 0x0003FFFF,
		// and poll decodes it back to 3 and -1.
		final int pos = (x << 16) | (y & 0xFFFF);
		if (headIndex != tailIndex) {
			final int    tailIndex = (this.tailIndex - 1) & 0xFF;
			final EventType laype = eventTypes[tailIndex];
			if (laype == type && eventIds[tailIndex] == pointer) {
				// Drags of the same pointer less than 50 ms apart collapse into the last entry,
				// which takes the newer time and position.
				if (type == EventType.DRAGGED && timestamp - eventTimes[tailIndex] < 50) {
					eventTimes    [tailIndex] =     timestamp;
					eventPositions[tailIndex] =          pos;
					mergedCount++;
					return;
				}
				// A repeat of the same type, pointer and position is dropped.
				if (eventPositions[tailIndex] == pos) return;
			}
		}

		if (((tailIndex + 1) & 0xFF) == headIndex) return;
		addedCount++;
		eventTimes    [tailIndex] =     timestamp;
		eventTypes    [tailIndex] =          type;
		eventIds      [tailIndex] =       pointer;
		eventPositions[tailIndex] =           pos;
		tailIndex = (tailIndex + 1) & 0xFF;
	}
}
