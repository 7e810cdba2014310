/*
 * Callback reporting forward steps, reversed steps and cancellation; the two step methods take
 * their arguments in opposite order (step first in onStep, the flag first in onStepReversed).
 */
package app.common.kit.listener.state;

public interface StepListener {

    void onStep(int step, boolean hasNext);

    void onStepReversed(boolean hasBack, int step);

    void onCancel();

}
