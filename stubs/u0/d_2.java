// Stand-in for the Play Billing acknowledge request: the purchase token.
package u0;

public class d_2 {
    public final String token;

    private d_2(String token) {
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
        public d_2 a() {
            return new d_2(token);
        }
    }
}
