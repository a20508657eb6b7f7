package com.dratalin.scubaexamlite.objects;

import java.io.Serializable;
import java.util.List;

/**
 * The completed quizzes, newest first, saved in the file "previousQuizzes" with object streams.
 */
public class PreviousQuizzes implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<Quiz> quizzes;

	public List<Quiz> getQuizzes() {
		return quizzes;
	}

	public void setQuizzes(List<Quiz> quizzes) {
		this.quizzes = quizzes;
	}
}
