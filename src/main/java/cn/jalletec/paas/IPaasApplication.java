/*
 * Lets code reach the application's App, which sends PaaS requests.
 */
package cn.jalletec.paas;

public interface IPaasApplication {
    App GetApp();
}
