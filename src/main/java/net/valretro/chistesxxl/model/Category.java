/*
 * Holds a category's id and, when known, its name; the one-argument constructor leaves the name
 * null, which suffices for getJokesInCategory since it reads only the id.
 */
package net.valretro.chistesxxl.model;

/**
 * Categoría de chistes
 */
public class Category {

	/**
	 * Identificador de la categoría
	 */
	private int categoryId;
	/**
	 * Nombre de la categoría, guardado como HTML
	 */
	private String categoryName;

	public Category(int categoryId) {
		this.categoryId = categoryId;
	}

	public Category(int categoryId, String categoryName) {
		this.categoryId = categoryId;
		this.categoryName = categoryName;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
