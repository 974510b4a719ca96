/*
 * Bundles setup options (a context, a parameter provider, a network fetcher, a preference store
 * and two flags) through a nested Builder. Each builder setter stores its value and returns the
 * same builder so calls chain, and build copies every builder field into a new Config through the
 * private constructor.
 */
package org.velreren.video;

import android.content.Context;

import org.velreren.video.v2.IParamProvider;
import org.velreren.video.v2.net.NetworkFetcher;
import org.velreren.video.v2.sp.ISharedPreference;

public class Config {

    /**
     * Fields are package-private and not final, so other classes in org.velreren.video read them
     * directly.
     */
    Context mContext;
    IParamProvider paramProvider;
    NetworkFetcher networkFetcher;
    ISharedPreference preference;
    boolean fetchIqidAuto;
    boolean preLoadOaid;
    
    public static class Builder {
        private Context context;
        private IParamProvider paramProvider;
        private NetworkFetcher networkFetcher;
        private ISharedPreference preference;
        /**
         * If their setters are never called, fetchIqidAuto stays true and preLoadOaid stays false,
         * while the three object fields stay null.
         */
        private boolean fetchIqidAuto = true;
        private boolean preLoadOaid = false;
        public Builder(Context context) {
            this.context = context;
        }
        
        public Builder paramProvider(IParamProvider paramProvider) {
            this.paramProvider = paramProvider;
            return this;
        }
        public Builder networkFetcher(NetworkFetcher networkFetcher) {
            this.networkFetcher = networkFetcher;
            return this;
        }
        public Builder sharePreference(ISharedPreference preference) {
            this.preference = preference;
            return this;
        }
        public Builder fetchIqidAuto(boolean fetchIqidAuto) {
            this.fetchIqidAuto = fetchIqidAuto;
            return this;
        }

        public Builder preLoadOaid(boolean preLoadOaid) {
            this.preLoadOaid = preLoadOaid;
            return this;
        }
        
        /**
         * Each call makes a new Config from the builder's current values, so later setter calls
         * leave Configs already built unchanged.
         */
        public Config build() {
            return new Config(this);
        }
    }
    
    /**
     * Private, so a Config can only be made through Builder.build.
     */
    private Config(Builder builder) {
        this.mContext = builder.context;
        this.paramProvider = builder.paramProvider;
        this.networkFetcher = builder.networkFetcher;
        this.preference = builder.preference;
        this.fetchIqidAuto = builder.fetchIqidAuto;
        this.preLoadOaid = builder.preLoadOaid;
    }
    
}
