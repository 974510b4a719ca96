package com.solletor.safeshield;

public final class R {
    private R() {
    }
}
