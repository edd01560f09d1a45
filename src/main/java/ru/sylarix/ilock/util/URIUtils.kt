package ru.sylarix.ilock.util

/**
 * Shared through the core component; the program injects it and calls nothing on it yet.
 */
class URIUtils
