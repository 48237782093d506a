package edu.cmu.pocketsphinx;

/**
 * Stand-in for pocketsphinx-android's Hypothesis (speech recogniser, see SpeechRecognizer): the
 * words heard and their score.
 */
public class Hypothesis {
    private final String hypstr;
    private final int bestScore;

    Hypothesis(String hypstr, int bestScore) {
        this.hypstr = hypstr;
        this.bestScore = bestScore;
    }

    public String getHypstr() {
        return hypstr;
    }

    public int getBestScore() {
        return bestScore;
    }
}
