// Stands in for the ConflictClauses enum of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.enums;

/**
 * The {@code ON CONFLICT} resolution of a constraint. With REPLACE, a row that breaks the
 * constraint deletes the row it clashes with.
 */
public enum ConflictClauses {
    REPLACE
}
