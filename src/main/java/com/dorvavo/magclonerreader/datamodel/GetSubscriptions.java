package com.dorvavo.magclonerreader.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.pricing.PricingCalculator;

import java.util.ArrayList;

/**
 * The subscription offers of one title for the signed-in user.
 */
public class GetSubscriptions extends BaseJsonResponse {

    public GetSubscriptionsValue value;

    /**
     * The offers, or null when the response has no value.
     */
    public ArrayList<SubsInfoAppData> getSubsInfoAppData() {
        return value == null ? null : value.getListSubsInfoAppData();
    }

    /**
     * Parcel fields are written and read in one order.
     */
    public static class GetSubscriptionsValue implements Parcelable {

        public ArrayList<SubsInfoAppData> ListSubsInfoAppData;
        public boolean HasValidSubscription;
        public boolean CanBuySub;
        /** Issues a year, used to price an auto-renewing offer per issue. */
        public int Frequency;
        /** Subscription credits the user has left for single issues. */
        public int SubsRemaining;
        public String SubButtonText;
        public boolean FreeIssueForTrial;

        public ArrayList<SubsInfoAppData> getListSubsInfoAppData() {
            return ListSubsInfoAppData;
        }

        public boolean hasValidSubscription() {
            return HasValidSubscription;
        }

        public boolean canBuySub() {
            return CanBuySub;
        }

        public int getFrequency() {
            return Frequency;
        }

        public int getSubsRemaining() {
            return SubsRemaining;
        }

        public String getSubButtonText() {
            return SubButtonText;
        }

        public boolean getFreeIssueForTrial() {
            return FreeIssueForTrial;
        }

        public boolean hasFreeTrial() {
            if (ListSubsInfoAppData != null) {
                for (SubsInfoAppData sub : ListSubsInfoAppData) {
                    if (sub.hasFreeTrial()) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * The longest trial, in days, among the offers that have one.
         */
        public long getMaxFreeTrialLength() {
            long max = 0;
            if (ListSubsInfoAppData != null) {
                for (SubsInfoAppData sub : ListSubsInfoAppData) {
                    if (sub.hasFreeTrial() && sub.getTrialLengthDays() > max) {
                        max = sub.getTrialLengthDays();
                    }
                }
            }
            return max;
        }

        /**
         * The offer that saves most against buying the given issue on its own, priced as the
         * subscription popup prices it; a tie keeps the earlier offer, and when nothing saves
         * the first offer is returned. Null only when there are no offers.
         */
        public SubsInfoAppData getBestSubscription(Issue issue) {
            if (ListSubsInfoAppData == null || ListSubsInfoAppData.isEmpty()) {
                return null;
            }
            SubsInfoAppData best = ListSubsInfoAppData.get(0);
            long bestPercent = 0;
            for (SubsInfoAppData sub : ListSubsInfoAppData) {
                long percent = new PricingCalculator(sub, issue, Frequency).getSavingPercent();
                if (percent > bestPercent) {
                    best = sub;
                    bestPercent = percent;
                }
            }
            return best;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(ListSubsInfoAppData);
            dest.writeBooleanArray(new boolean[]{HasValidSubscription, CanBuySub, FreeIssueForTrial});
            dest.writeInt(Frequency);
            dest.writeInt(SubsRemaining);
            dest.writeString(SubButtonText);
        }

        public GetSubscriptionsValue(Parcel in) {
            ListSubsInfoAppData = in.createTypedArrayList(SubsInfoAppData.CREATOR);
            boolean[] flags = new boolean[3];
            in.readBooleanArray(flags);
            HasValidSubscription = flags[0];
            CanBuySub = flags[1];
            FreeIssueForTrial = flags[2];
            Frequency = in.readInt();
            SubsRemaining = in.readInt();
            SubButtonText = in.readString();
        }

        public static final Parcelable.Creator<GetSubscriptionsValue> CREATOR = new Parcelable.Creator<GetSubscriptionsValue>() {
            @Override
            public GetSubscriptionsValue createFromParcel(Parcel source) {
                return new GetSubscriptionsValue(source);
            }

            @Override
            public GetSubscriptionsValue[] newArray(int size) {
                return new GetSubscriptionsValue[size];
            }
        };
    }
}
