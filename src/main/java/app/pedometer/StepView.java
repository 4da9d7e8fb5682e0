/*
 * A View subclass that adds nothing beyond passing its context to View.
 */
package app.pedometer;

import android.content.Context;
import android.view.View;

public class StepView extends View {
	
	public StepView(Context context) {
		super(context);
	}
}
