/*
 * The two carrier variants; mut and imm convert between them.
 */
package net.garbenia.mut.runtime;

public enum Type {
    MUTABLE_COPY, IMMUTABLE_COPY
}
