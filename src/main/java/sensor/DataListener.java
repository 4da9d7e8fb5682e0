/*
 * Callback that receives each StepData reading that EventBus dispatches.
 */
package sensor;

import app.model.StepData;

public interface DataListener {

    void onReading(StepData data);

}
