/*
 * Builds strings shaped like Name[a=1,b=2]. The constructor writes the name and an opening
 * bracket, addField appends name=value and a comma, and finish drops the last comma and closes the
 * bracket. Any call after finish throws.
 */
package net.garbenia.mut.runtime;

public final class ToStringBuilder {
    private final StringBuilder builder;
    private boolean finished;

    public ToStringBuilder(String simpleName) {
        this.builder = new StringBuilder();
        this.finished = false;
        this.builder.append(simpleName);
        this.builder.append("[");
    }

    public void addField(String name, Object value) {
        if (finished) {
            throw Throwables.unreachable();
        }
        builder.append(name);
        builder.append("=");
        builder.append(value);
        builder.append(",");
    }

    public void finish() {
        if (finished) {
            throw Throwables.unreachable();
        }
        finished = true;
        // With no fields the last character is '[', so nothing is removed and the result is
        // Name[].
        if (!builder.isEmpty() && builder.charAt(builder.length() - 1) == ',') {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("]");
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
