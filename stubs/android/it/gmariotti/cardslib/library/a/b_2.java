package it.gmariotti.cardslib.library.a;

/**
 * Stand-in for the card library's card (no registry serves it): the type every card shares.
 */
public abstract class b_2 {
}
