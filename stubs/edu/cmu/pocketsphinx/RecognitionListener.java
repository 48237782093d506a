package edu.cmu.pocketsphinx;

/**
 * Stand-in for pocketsphinx-android's RecognitionListener (speech recogniser, see
 * SpeechRecognizer): the events of a listening, called on the main thread.
 */
public interface RecognitionListener {

    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onPartialResult(Hypothesis hypothesis);

    /**
     * After stop(): the search's final hypothesis, null when it heard nothing it accepts.
     */
    void onResult(Hypothesis hypothesis);

    void onError(Exception e);

    void onTimeout();
}
