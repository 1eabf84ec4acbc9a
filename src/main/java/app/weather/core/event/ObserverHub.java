/*
 * A single java.util.Observable shared app-wide; observers added with addObserver receive each
 * posted command in update, on the posting thread.
 */
package app.weather.core.event;

import java.util.Observable;
import java.util.Observer;

/**
 * Hands app-wide commands such as "cmd_position_success" to every observer added.
 */
public class ObserverHub extends Observable {

    public static final ObserverHub instance = new ObserverHub();

    public static ObserverHub getInstance() {
        return instance;
    }

    public void removeObserver(Observer observer) {
        deleteObserver(observer);
    }

    public void post(Object cmd) {
        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // after notifying.
        setChanged();
        notifyObservers(cmd);
    }
}
