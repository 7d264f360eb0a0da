/*
 * Contract mapping a float time to an interpolated float, with finished and velocity queries.
 */
package unnamed;

public interface AnimationCurve {
    boolean isFinished();
    float getInterpolation(float time);
    float getVelocity();
}
