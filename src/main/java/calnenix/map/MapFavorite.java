/*
 * Holds one favorite map entry as a serializable bean keyed by player id and map id, plus a sort
 * key, thumbnail and preview names, minimum players, featured and added dates, rating score,
 * description and author. All state is set and read through plain setters and getters, and
 * equality uses identity fields rather than display data.
 */
package calnenix.map;

import java.io.Serializable;
import java.util.Date;

public class MapFavorite implements Serializable {
    private long id;
    private int playerId;
    private int mapId;
    private long sortKey;

    private String thumbnailName;
    private String previewName;

    private short minPlayers;
    private Date featuredForDate;
    private Date addedDate;
    private short ratingScore;
    private String description;
    private String author;

    public void setSortKey(long sortKey) {
        this.sortKey = sortKey;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public void setMinPlayers(short minPlayers) {
        this.minPlayers = minPlayers;
    }

    public void setRatingScore(short ratingScore) {
        this.ratingScore = ratingScore;
    }

    public void setFeaturedForDate(Date featuredForDate) {
        this.featuredForDate = featuredForDate;
    }

    public void setAddedDate(Date addedDate) {
        this.addedDate = addedDate;
    }

    public String getAuthor() {
        return author;
    }

    public Date getFeaturedForDate() {
        return featuredForDate;
    }

    public int getMapId() {
        return mapId;
    }

    /**
     * Two favorites are equal when player id, map id and featured date all match. featuredForDate
     * must be set on the receiver, because its equals is called directly; the other object's date
     * may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MapFavorite.class != o.getClass()) return false;

        MapFavorite that = (MapFavorite) o;

        if (playerId != that.playerId) return false;
        if (!featuredForDate.equals(that.featuredForDate)) return false;
        if (mapId != that.mapId) return false;

        return true;
    }

    /**
     * Hashes only player id and map id, which equals also compares, so equal favorites always hash
     * alike. For example, player 2 and map 5 give 31 * 2 + 5 = 67. Favorites that differ only by
     * featured date land in the same bucket.
     */
    @Override
    public int hashCode() {
        int result = playerId;
        result = 31 * result + mapId;
        return result;
    }

    public String getDescription() {
        return description;
    }

    public void setPreviewName(String previewName) {
        this.previewName = previewName;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public String getPreviewName() {
        return previewName;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    /**
     * Prints only the identifying fields; display fields such as author and description are left
     * out.
     */
    @Override
    public String toString() {
        return "MapFavorite{" +
                "id=" + id +
                ", playerId=" + playerId +
                ", mapId=" + mapId +
                ", featuredForDate=" + featuredForDate +
                '}';
    }
}
