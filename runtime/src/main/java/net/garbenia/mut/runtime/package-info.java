/**
 * Makes JSpecify non-null the default; nullable types say so explicitly.
 */
@NullMarked
package net.garbenia.mut.runtime;

import org.jspecify.annotations.NullMarked;
