package ru.sylarix.ilock.view

/**
 * Shared through the core component for screens that show Dallas (1-Wire) key codes; the
 * scanner screen injects it and calls nothing on it yet.
 */
class DallasKeyFormatter
