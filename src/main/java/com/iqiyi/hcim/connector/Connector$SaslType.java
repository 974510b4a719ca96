package com.iqiyi.hcim.connector;

public enum Connector$SaslType {
        ATOKEN("atoken"),
        DEVICE("anonymous"),
        PASSPORT("passport_authcookie");

        private String value;

        Connector$SaslType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
