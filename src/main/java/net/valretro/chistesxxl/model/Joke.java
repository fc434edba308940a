/*
 * Pairs a joke's id, which addToFavourite uses to find the row, with its text; nothing changes
 * either after construction.
 */
package net.valretro.chistesxxl.model;

/**
 * Chiste
 */
public class Joke {

	/**
	 * Identificador del chiste
	 */
	private int jokeId;
	/**
	 * Texto del chiste, guardado como HTML
	 */
	private String text;

	public Joke(int jokeId, String text) {
		this.jokeId = jokeId;
		this.text = text;
	}

	public int getJokeId() {
		return jokeId;
	}

	public String getText() {
		return text;
	}
}
