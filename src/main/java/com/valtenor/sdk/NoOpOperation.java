/*
 * An operation with no work; cancelling it changes nothing.
 */
package com.valtenor.sdk;

final class NoOpOperation extends BCOperation {

    public NoOpOperation() {
    }

    @Override
    final void cancel() {

    }
}
