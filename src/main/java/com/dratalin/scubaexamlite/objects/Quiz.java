/*
 * Holds one quiz attempt as a Serializable record: its question list, ID, time limit and
 * countdown, completion date, pass flag, and per-category question counts and correct answers for
 * basic plus six certification categories in feet and meters. Nothing here scores a quiz; callers
 * write totals, percentages and category counters through the setters after marking. The
 * constructor derives the starting countdown from the length and zeroes every counter. Instances
 * are saved with Java serialization inside the previous-quizzes file, so field changes affect
 * reading quizzes stored earlier.
 */
package com.dratalin.scubaexamlite.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Quiz implements Serializable {
	/**
	 * Pinned at 1L so the saved previous-quizzes file still reads after compatible class changes;
	 * changing it makes stored quizzes fail to load, which the previous-quizzes screen treats as
	 * having none and finishes.
	 */
	private static final long serialVersionUID = 1L;

	//  quiz questions
	private List<QuizQuestion> questionsArray = new ArrayList<QuizQuestion>();
	
	// Quiz ID
	private String quizID;
	 
	// True/false: held in progress
	private boolean isCompleted;
	
	// Date quiz was completed
	private Date dateCompleted;
	
	// Was quiz passed?
	private boolean isPassed;
	
	// Define test quiz length of time in minutes
	private int quizLength;
	
	// Remaining time in quiz
	private long timeRemaining;
	
	// Time taken to complete the quiz
	private int timeElapsed;
	
	// number of questions in each category in the quiz (basic + each certification category)
	private int numQuestionsBasic = 0;
	/**
	 * Per-category question counts; all start at zero and change only through their setters.
	 */
	private int numQuestionsPadiFeet = 0;
	private int numQuestionsPadiMeters = 0;
	private int numQuestionsNauiFeet = 0;
	private int numQuestionsNauiMeters = 0;
	private int numQuestionsSsiFeet = 0;
	private int numQuestionsSsiMeters = 0;
	
	// Total number of questions correct (combined as well as category)
	private int totalCorrect;
	/**
	 * Correct-answer counters per category, paired by name with the numQuestions fields above.
	 */
	private int categoryBasicCorrect = 0;
	private int categoryPadiFeetCorrect = 0;
	private int categoryPadiMetersCorrect = 0;
	private int categoryNauiFeetCorrect = 0;
	private int categoryNauiMetersCorrect = 0;
	private int categorySsiFeetCorrect = 0;
	private int categorySsiMetersCorrect = 0;
	
	// Combined (quiz) % correct
	private int percentCorrect;
	
	/**
	 * Keeps the caller's list reference, not a copy, and accepts a null list and ID, as the blank
	 * placeholder rows of the previous-quizzes list do with length -1. A new quiz is never passed,
	 * has no completion date and has every counter at zero.
	 */
	public Quiz(final List<QuizQuestion> mQuestionsArray, final String id, final int length,
			final boolean complete) {
		questionsArray = mQuestionsArray;
		quizID = id;
		quizLength = length;
		isCompleted = complete;
		dateCompleted = null;
		isPassed = false;
		
		// Converts minutes to milliseconds: a length of 30 gives 30 × 60 × 1000 = 1,800,000; the
		// placeholder length of -1 gives -60,000.
		timeRemaining = (quizLength * 60) * 1000;
		timeElapsed = 0;
		
		numQuestionsBasic = 0;
		numQuestionsPadiFeet = 0;
		numQuestionsPadiMeters = 0;
		numQuestionsNauiFeet = 0;
		numQuestionsNauiMeters = 0;
		numQuestionsSsiFeet = 0;
		numQuestionsSsiMeters = 0;
		
		totalCorrect = 0;
		percentCorrect = 0;
		categoryBasicCorrect = 0;
		categoryPadiFeetCorrect = 0;
		categoryPadiMetersCorrect = 0;
		categoryNauiFeetCorrect = 0;
		categoryNauiMetersCorrect = 0;
		categorySsiFeetCorrect = 0;
		categorySsiMetersCorrect = 0;
	}
	
	/**
	 * Returns the stored list itself, so changes the caller makes to it change this quiz.
	 */
	public List<QuizQuestion> getQuestionsArray() {
		return questionsArray;
	}

	public int getTotalCorrect() {
		return totalCorrect;
	}

	/**
	 * totalCorrect and percentCorrect are independent fields; setting one never updates the other,
	 * so callers keep them consistent, for example 38 with 76 for a 50-question quiz.
	 */
	public void setTotalCorrect(int totalCorrect) {
		this.totalCorrect = totalCorrect;
	}

	public int getPercentCorrect() {
		return percentCorrect;
	}

	public void setPercentCorrect(int percentCorrect) {
		this.percentCorrect = percentCorrect;
	}

	/**
	 * A call with an ArrayList argument picks this overload and a plain List picks the one below;
	 * both just replace the reference.
	 */
	public void setQuestionsArray(ArrayList<QuizQuestion> questionsArray) {
		this.questionsArray = questionsArray;
	}

	public String getQuizID() {
		return quizID;
	}

	public void setQuizID(String quizID) {
		this.quizID = quizID;
	}

	public boolean isCompleted() {
		return isCompleted;
	}

	public void setCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}

	/**
	 * Stays null until set; the previous-quizzes list formats it for every row whose ID is not
	 * null.
	 */
	public Date getDateCompleted() {
		return dateCompleted;
	}

	public void setDateCompleted(Date dateCompleted) {
		this.dateCompleted = dateCompleted;
	}

	public boolean isPassed() {
		return isPassed;
	}

	public void setPassed(boolean isPassed) {
		this.isPassed = isPassed;
	}

	/**
	 * Milliseconds, starting at the value the constructor derived from quizLength.
	 */
	public long getTimeRemaining() {
		return timeRemaining;
	}

	public void setTimeRemaining(long timeRemaining) {
		this.timeRemaining = timeRemaining;
	}

	public int getTimeElapsed() {
		return timeElapsed;
	}

	public void setTimeElapsed(int timeElapsed) {
		this.timeElapsed = timeElapsed;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public void setQuestionsArray(List<QuizQuestion> questionsArray) {
		this.questionsArray = questionsArray;
	}

	public int getQuizLength() {
		return quizLength;
	}

	/**
	 * Changing the length after construction does not recompute timeRemaining.
	 */
	public void setQuizLength(int quizLength) {
		this.quizLength = quizLength;
	}

	public int getNumQuestionsBasic() {
		return numQuestionsBasic;
	}

	public void setNumQuestionsBasic(int numQuestionsBasic) {
		this.numQuestionsBasic = numQuestionsBasic;
	}

	public int getCategoryBasicCorrect() {
		return categoryBasicCorrect;
	}

	public void setCategoryBasicCorrect(int categoryBasicCorrect) {
		this.categoryBasicCorrect = categoryBasicCorrect;
	}

	public int getNumQuestionsPadiFeet() {
		return numQuestionsPadiFeet;
	}

	public void setNumQuestionsPadiFeet(int numQuestionsPadiFeet) {
		this.numQuestionsPadiFeet = numQuestionsPadiFeet;
	}

	public int getNumQuestionsPadiMeters() {
		return numQuestionsPadiMeters;
	}

	public void setNumQuestionsPadiMeters(int numQuestionsPadiMeters) {
		this.numQuestionsPadiMeters = numQuestionsPadiMeters;
	}

	public int getNumQuestionsNauiFeet() {
		return numQuestionsNauiFeet;
	}

	public void setNumQuestionsNauiFeet(int numQuestionsNauiFeet) {
		this.numQuestionsNauiFeet = numQuestionsNauiFeet;
	}

	public int getNumQuestionsNauiMeters() {
		return numQuestionsNauiMeters;
	}

	public void setNumQuestionsNauiMeters(int numQuestionsNauiMeters) {
		this.numQuestionsNauiMeters = numQuestionsNauiMeters;
	}

	public int getNumQuestionsSsiFeet() {
		return numQuestionsSsiFeet;
	}

	public void setNumQuestionsSsiFeet(int numQuestionsSsiFeet) {
		this.numQuestionsSsiFeet = numQuestionsSsiFeet;
	}

	public int getNumQuestionsSsiMeters() {
		return numQuestionsSsiMeters;
	}

	public void setNumQuestionsSsiMeters(int numQuestionsSsiMeters) {
		this.numQuestionsSsiMeters = numQuestionsSsiMeters;
	}

	public int getCategoryPadiFeetCorrect() {
		return categoryPadiFeetCorrect;
	}

	public void setCategoryPadiFeetCorrect(int categoryPadiFeetCorrect) {
		this.categoryPadiFeetCorrect = categoryPadiFeetCorrect;
	}

	public int getCategoryPadiMetersCorrect() {
		return categoryPadiMetersCorrect;
	}

	public void setCategoryPadiMetersCorrect(int categoryPadiMetersCorrect) {
		this.categoryPadiMetersCorrect = categoryPadiMetersCorrect;
	}

	public int getCategoryNauiFeetCorrect() {
		return categoryNauiFeetCorrect;
	}

	public void setCategoryNauiFeetCorrect(int categoryNauiFeetCorrect) {
		this.categoryNauiFeetCorrect = categoryNauiFeetCorrect;
	}

	public int getCategoryNauiMetersCorrect() {
		return categoryNauiMetersCorrect;
	}

	public void setCategoryNauiMetersCorrect(int categoryNauiMetersCorrect) {
		this.categoryNauiMetersCorrect = categoryNauiMetersCorrect;
	}

	public int getCategorySsiFeetCorrect() {
		return categorySsiFeetCorrect;
	}

	public void setCategorySsiFeetCorrect(int categorySsiFeetCorrect) {
		this.categorySsiFeetCorrect = categorySsiFeetCorrect;
	}

	public int getCategorySsiMetersCorrect() {
		return categorySsiMetersCorrect;
	}

	public void setCategorySsiMetersCorrect(int categorySsiMetersCorrect) {
		this.categorySsiMetersCorrect = categorySsiMetersCorrect;
	}
	
}
