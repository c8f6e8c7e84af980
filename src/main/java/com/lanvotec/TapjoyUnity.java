/*
 * Gives a static entry point over TapjoyApplication, with listener types that mirror its callback
 * interfaces one to one. Each method wraps the caller's listener in the matching TapjoyApplication
 * callback, which checks for null, so a null listener is accepted and the event is then dropped.
 * Only initSDK moves onto the main thread; the other calls run on whichever thread calls them.
 */
package com.lanvotec;

public class TapjoyUnity {
    static public interface OnGetOfferwallListener
    {
        public void onCredited(int credits);
    }

    static public interface OnGetOfferwallBalanceListener
    {
        public void onCredited(int credits);
    }

    static public interface OnInitSdkListener
    {
        public void onReady();
    }

    static public interface OnOfferwallListener
    {
        public void onClosed();
    }


    /**
     * Posted to the main looper, so this returns at once; onReady comes later from the placement's
     * content-ready event, not from the connect itself.
     */
    static public void initSDK(final OnInitSdkListener listener,final String userId)
    {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                TapjoyApplication.initSDK(new TapjoyApplication.OnInitSdkCallBack() {
                    @Override
                    public void onReady() {
                        if (listener != null) {
                            listener.onReady();
                        }
                    }
                }, userId);
            }
        });
    }

    static public void ShowOfferwall(final OnOfferwallListener listener)
    {
        // Not posted to the main thread; if the offerwall content isn't loaded yet nothing shows,
        // and the listener waits for a later close.
        TapjoyApplication.ShowOfferwall(new TapjoyApplication.OnOfferwallCallback() {
            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
    }

    /**
     * The wrapper is held until the next balance response; calling again before then replaces it,
     * so only the latest listener is called.
     */
    static public void GetOfferwall(final OnGetOfferwallListener listener)
    {
        TapjoyApplication.GetOfferwall(new TapjoyApplication.OnGetOfferwallCallback() {
            @Override
            public void onCredited(int credits) {
                if (listener != null) {
                    listener.onCredited(credits);
                }

            }
        });
    }

    static public void GetOfferwallBalance(final OnGetOfferwallBalanceListener listener)
    {
        TapjoyApplication.GetOfferwallBalance(new TapjoyApplication.OnGetOfferwallBalanceCallback() {
            @Override
            public void onCredited(int credits) {
                if(listener!=null)
                {
                    listener.onCredited(credits);
                }

            }
        });
    }

    static public void AddkeyISname(final String tapjoy_key,final String tapjoy_name)
    {
        // Set on the caller's thread before this returns, so an initSDK posted right after sees
        // the new key and name.
        TapjoyConfig.AddkeyISname(tapjoy_key,tapjoy_name);
    }

    static public void setUserLevel(final int level)
    {
        // Passed on the caller's thread, so several quick calls reach Tapjoy in their order.
        TapjoyApplication.setUserLevel(level);
    }

    /**
     * TapjoyApplication drops indexes outside 1 to 5 without any notice.
     */
    static public void setUserCohortVariable(final int variableIndex,final String value)
    {
        TapjoyApplication.setUserCohortVariable(variableIndex, value);
    }

}
