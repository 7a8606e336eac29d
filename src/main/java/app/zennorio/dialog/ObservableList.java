/*
 * Wraps an ArrayList: clear empties it and then calls the ClearListener when one is set, while
 * size and toString delegate to the list. The OnAddListener is kept in a public field.
 */
package app.zennorio.dialog;

import java.util.ArrayList;

public class ObservableList<T> {

    public interface ClearListener {

        void onCleared();

    }

    public interface OnAddListener {

        void onAdd();

    }

    public ArrayList<T> items = new ArrayList<>();
    public ClearListener clearListener;
    public OnAddListener listener;

    public void clear() {
        this.items.clear();
        if (this.clearListener != null) {
            this.clearListener.onCleared();
        }
    }

    public int size() {
        return this.items.size();
    }

    @Override
    public String toString() {
        return this.items.toString();
    }

}
