// Stand-in for the Play Billing consume request: the purchase token.
package u0;

public class a_2 {
    public final String token;

    private a_2(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static final class Builder {
        private String token;

        public Builder b(String token) {
            this.token = token;
            return this;
        }

        /**
         * Allows an unset token; Play Billing throws instead.
         */
        public a_2 a() {
            return new a_2(token);
        }
    }
}
