/*
 * Presents a reward as an amount and a type string over either the com.google.android.gms
 * RewardItem or the com.huawei.hms Reward, with the HMS name standing in for the type. The static
 * asG and asH helpers turn any RewardItem into the matching library type. selectRewardItemInstance
 * picks between them with GlobalEnvSetting.isHms(). XImpl reads its values from the boxed library
 * object and gets its views from these same helpers.
 */
package org.norvevik.g.ads.reward;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XGettable;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;
import org.norvevik.g.utils.XmsLog;

public interface RewardItem extends XInterface {
    int getAmount();

    String getType();

    static com.google.android.gms.ads.reward.RewardItem asGRewardItem(org.norvevik.g.ads.reward.RewardItem entry) {
        // An XGettable entry already holds a library object, which is cast and returned as is. Any
        // other entry gets an anonymous adapter that calls the entry on each read, so the values
        // are never copied and later changes to the entry show through.
        if (entry instanceof XGettable) {
            return (com.google.android.gms.ads.reward.RewardItem) ((XGettable) entry).getGInstance();
        } else {
            return new com.google.android.gms.ads.reward.RewardItem() {


                @Override
                public int getAmount() {
                    return entry.getAmount();
                }


                @Override
                public String getType() {
                    return entry.getType();
                }
            };
        }
    }

    static Object selectRewardItemInstance(org.norvevik.g.ads.reward.RewardItem entry) {
        if (GlobalEnvSetting.isHms()) {
            return entry.getHInstanceRewardItem();
        } else {
            return entry.getGInstanceRewardItem();
        }
    }

    com.google.android.gms.ads.reward.RewardItem getGInstanceRewardItem();

    com.huawei.hms.ads.reward.Reward getHInstanceRewardItem();

    Object getZInstanceRewardItem();

    static com.huawei.hms.ads.reward.Reward asHRewardItem(org.norvevik.g.ads.reward.RewardItem entry) {
        if (entry instanceof XGettable) {
            return (com.huawei.hms.ads.reward.Reward) ((XGettable) entry).getHInstance();
        } else {
            // The adapter maps getName to the entry's type. For example, an entry with amount 10
            // and type "coins" yields a Reward whose getName() returns "coins" and whose
            // getAmount() returns 10.
            return new com.huawei.hms.ads.reward.Reward() {


                @Override
                public String getName() {
                    return entry.getType();
                }


                @Override
                public int getAmount() {
                    return entry.getAmount();
                }
            };
        }
    }

    class XImpl extends XObject implements org.norvevik.g.ads.reward.RewardItem {
        public XImpl(XBox gInstance) {
            super(gInstance);
        }


        @Override
        public int getAmount() {
            // Reads from whichever boxed instance matches the environment. The cast throws
            // ClassCastException if that instance is not a Reward, or not a RewardItem on the
            // other branch.
            if (GlobalEnvSetting.isHms()) {

                XmsLog.d("XMSRouter", "((com.huawei.hms.ads.reward.Reward) this.getHInstance()).getAmount()");
                return ((com.huawei.hms.ads.reward.Reward) this.getHInstance()).getAmount();
            } else {

                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardItem) this.getGInstance()).getAmount()");
                return ((com.google.android.gms.ads.reward.RewardItem) this.getGInstance()).getAmount();
            }
        }


        @Override
        public String getType() {
            if (GlobalEnvSetting.isHms()) {

                XmsLog.d("XMSRouter", "((com.huawei.hms.ads.reward.Reward) this.getHInstance()).getName()");
                return ((com.huawei.hms.ads.reward.Reward) this.getHInstance()).getName();
            } else {

                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardItem) this.getGInstance()).getType()");
                return ((com.google.android.gms.ads.reward.RewardItem) this.getGInstance()).getType();
            }
        }

        /**
         * Whether this returns the boxed object or a new adapter depends on how asGRewardItem's
         * XGettable check treats this XImpl.
         */
        @Override
        public com.google.android.gms.ads.reward.RewardItem getGInstanceRewardItem() {
            return asGRewardItem(this);
        }

        @Override
        public com.huawei.hms.ads.reward.Reward getHInstanceRewardItem() {
            return asHRewardItem(this);
        }

        @Override
        public Object getZInstanceRewardItem() {
            return selectRewardItemInstance(this);
        }

    }

}
