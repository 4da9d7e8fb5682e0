/*
 * Process-wide singleton that hands each StepData reading to every registered DataListener, in
 * list order, on the calling thread.
 */
package event;

import app.model.StepData;
import sensor.DataListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    public static EventBus INSTANCE = new EventBus();

    /**
     * Copy-on-write list, so listeners can be added or removed while dispatch is iterating.
     */
    public List<DataListener> listeners = new CopyOnWriteArrayList<>();

    public void dispatch(StepData data) {
        for (DataListener listener : listeners) {
            listener.onReading(data);
        }
    }
}
