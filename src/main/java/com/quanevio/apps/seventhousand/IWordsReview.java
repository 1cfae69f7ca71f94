/*
 * Declares a contract for browsing a word list by index: stepping forward or backward, reading or
 * setting the position, testing both ends, and receiving adapters.
 */
package com.quanevio.apps.seventhousand;

public interface IWordsReview {
    public void init();

    public void forward();

    public void backward();

    public boolean isRead();

    public void setContent();

    public void setViewAdapter(IWordViewAdapter adapter);

    public void setAdapter(IWordsAdapter adapter);

    public int getCurrentIdx();
    public boolean isTop();
    public boolean isBottom();
    public void setCurrentIdx(int idx);

    public void setFavoriteMamager(FavoriteMamager favoriteMamager);
}
