// Stand-in for the onepaid (gangu) payment SDK's PaymentClient; the SDK is not served by Maven
// Central. It holds no connection: payments go through PayManager, which never pays.
package onepaidpaymentsdk.gangutech.com.onepaidpaymentsdk;

public class PaymentClient {

    public PaymentClient() {
    }
}
