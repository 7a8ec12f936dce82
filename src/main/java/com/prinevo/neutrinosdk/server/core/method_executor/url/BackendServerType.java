/*
 * Lists the backend environments, each constant carrying its own default base URL and an optional
 * override. getLink returns the override when one is set and the constant's default otherwise.
 * setLink stores or clears that override and returns the same constant for chaining. Enum
 * constants are single shared instances, so an override is visible process-wide to every holder of
 * that constant until it is reset with null.
 */
package com.prinevo.neutrinosdk.server.core.method_executor.url;

public enum BackendServerType {
    RELEASE {
        private static final String RELEASE_API_URL = "https://api.backend.example/";
        // Null means no override; each constant keeps its own separate field, so overriding one
        // environment leaves the others untouched.
        private String link;

        @Override
        public String getLink() {
            return link == null ? RELEASE_API_URL : link;
        }

        @Override
        public BackendServerType setLink(String link) {
            this.link = link;
            return this;
        }
    },
    TEST {
        private static final String TEST_API_URL = "https://api.backend.example/test/";
        private String link;
        @Override
        public String getLink() {
            return link == null ? TEST_API_URL : link;
        }

        @Override
        public BackendServerType setLink(String link) {
            this.link = link;
            return this;
        }
    },
    TEST_DEV {
        private static final String TEST_DEV_API_URL = "https://api.backend.example/pre_test/";
        private String link;
        @Override
        public String getLink() {
            return link == null ? TEST_DEV_API_URL : link;
        }

        @Override
        public BackendServerType setLink(String link) {
            this.link = link;
            return this;
        }
    },
    TEST_LOCALHOST {
        private static final String TEST_LOCALHOST_API_URL = "https://192.168.0.101:8080/";
        private String link;
        @Override
        public String getLink() {
            return link == null ? TEST_LOCALHOST_API_URL : link;
        }

        @Override
        public BackendServerType setLink(String link) {
            this.link = link;
            return this;
        }
    };

    /**
     * Fallback bodies that throw; each of the four constants overrides both methods, so these run
     * only for a constant that does not.
     */
    public String getLink() {
        throw new UnsupportedOperationException();
    }

    public BackendServerType setLink(String link) {
        throw new UnsupportedOperationException();
    }
}
