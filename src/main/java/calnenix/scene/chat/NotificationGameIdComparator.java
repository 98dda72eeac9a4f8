/*
 * Orders chat notifications by game id, so sorting with it places notifications of the same game
 * next to each other.
 */
package calnenix.scene.chat;

import app.collections.SortedLists;

import java.util.Comparator;

/**
 * Holds no state, so one instance can serve any number of sorts.
 */
final class NotificationGameIdComparator
implements Comparator<ChatNotificationManager.ChatNotification> {

	@Override
	public int compare( ChatNotificationManager.ChatNotification n1 , ChatNotificationManager.ChatNotification n2 ) {
		// Orders ascending by gameId, compared as floats.
		return SortedLists.compareFloat( n1.gameId , n2.gameId );
	}
}
