package com.dratalin.scubaexamlite.custom;

/**
 * Implemented by the host activity so its fragments can pass answers and image events up to it.
 */
public interface FragmentInterface {
	// technique for allowing fragment to speak with activity
	void handleGuess(int questionNumber, int option, String guess, String correctOption);
	void handleGameImageClick(boolean isShowThumbnails);
	void handleFullscreenPicture();
}
