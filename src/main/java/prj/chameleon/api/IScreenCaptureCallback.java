package prj.chameleon.api;

/**
 * Handed to a channel that can capture the game screen.
 */
public interface IScreenCaptureCallback {
}
