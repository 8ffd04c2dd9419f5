@NullMarked
package net.garbenia.mut.processor;

import org.jspecify.annotations.NullMarked;
