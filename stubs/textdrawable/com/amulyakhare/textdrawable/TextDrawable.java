package com.amulyakhare.textdrawable;

/**
 * Stand-in for the TextDrawable library, which no registry here serves. Categoria only declares a
 * field of this type and calls nothing on it, so the class has no members.
 */
public class TextDrawable {
}
