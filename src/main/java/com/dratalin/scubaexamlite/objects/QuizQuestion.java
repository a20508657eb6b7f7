/*
 * Holds one question as the quiz shows it, together with the user's progress on it. The
 * constructor sets the question's content and id, which never change afterwards. The question
 * number, guess and the answered, correct and selected flags change through setters while the quiz
 * runs. Being Serializable, an instance can be written and read with object streams like the other
 * saved objects.
 */
package com.dratalin.scubaexamlite.objects;

import java.io.Serializable;

/**
 * One question of a quiz as it is shown: the shuffled options alt1 to alt4 (null where a question
 * has fewer options), the correct option's text, and the user's guess (0 unanswered, 1 to 4 for
 * alt1 to alt4).
 */
public class QuizQuestion implements Serializable {

	/**
	 * Fixed at 1 so that saved instances stay readable while the class stays compatible; changing
	 * it makes earlier saved streams fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Position of the question within its quiz, the only constructor-set field with a setter, so a
	 * question can be renumbered after it is built.
	 */
	private int questionNumber;
	private String category;
	private String question;
	private String correctOption;
	private String alt1;
	private String alt2;
	private String alt3;
	private String alt4;
	private String image;
	private boolean isImageQuestion;
	/**
	 * A new instance always starts unanswered: guess 0, not answered, not answered correctly and
	 * not selected, whatever the constructor receives.
	 */
	private int myGuess = 0;
	private boolean isAnswered = false;
	private boolean isAnsweredCorrectly = false;
	private boolean isSelected = false;

	public QuizQuestion(int id, int questionNumber, String category, String question,
			String correctOption, String alt1, String alt2, String alt3, String alt4,
			String image, boolean isImageQuestion) {
		this.id = id;
		this.questionNumber = questionNumber;
		this.category = category;
		this.question = question;
		this.correctOption = correctOption;
		this.alt1 = alt1;
		this.alt2 = alt2;
		this.alt3 = alt3;
		this.alt4 = alt4;
		this.image = image;
		this.isImageQuestion = isImageQuestion;
	}

	public int getId() {
		return id;
	}

	public int getQuestionNumber() {
		return questionNumber;
	}

	public void setQuestionNumber(int questionNumber) {
		this.questionNumber = questionNumber;
	}

	public String getCategory() {
		return category;
	}

	public String getQuestion() {
		return question;
	}

	public String getCorrectOption() {
		return correctOption;
	}

	public String getAlt1() {
		return alt1;
	}

	public String getAlt2() {
		return alt2;
	}

	public String getAlt3() {
		return alt3;
	}

	public String getAlt4() {
		return alt4;
	}

	public String getImage() {
		return image;
	}

	public boolean isImageQuestion() {
		return isImageQuestion;
	}

	public int getMyGuess() {
		return myGuess;
	}

	public void setMyGuess(int myGuess) {
		this.myGuess = myGuess;
	}

	public boolean isAnswered() {
		return isAnswered;
	}

	public void setAnswered(boolean isAnswered) {
		this.isAnswered = isAnswered;
	}

	public boolean isAnsweredCorrectly() {
		return isAnsweredCorrectly;
	}

	public void setAnsweredCorrectly(boolean isAnsweredCorrectly) {
		this.isAnsweredCorrectly = isAnsweredCorrectly;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
