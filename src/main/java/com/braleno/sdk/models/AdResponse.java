/*
 * Parses a JSON ad response into an app key and an ordered array of mediation networks, and lets
 * the whole tree travel through an Android Parcel. The public constructor takes the raw JSON
 * string and builds one MediationNetwork for each entry of the "network" array. Each network then
 * builds its AdBody from its own "response" object. At each of the three levels, parcel reads
 * mirror parcel writes field by field, so the two must stay in the same order. All fields are
 * final and are set once, either from JSON or from a Parcel.
 */
package com.braleno.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data model of an ad response
 */
public class AdResponse extends Integration implements Parcelable {

  public final String appKey;
  public final MediationNetwork[] mediationNetworks;

  /**
   * The keys "network" and "app_key" are required. If either is missing, or any network entry
   * fails to parse, the JSONException escapes and no object is built. Networks keep their JSON
   * order, so a three-entry array fills mediationNetworks[0..2] in that order, and an empty array
   * gives a zero-length array.
   */
  @Keep
  public AdResponse(String jsonObject)
      throws JSONException, ClassNotFoundException, NoSuchMethodException,
      InvocationTargetException, InstantiationException, IllegalAccessException {
    JSONObject object = new JSONObject(jsonObject);
    JSONArray networks = object.getJSONArray("network");
    appKey = object.getString("app_key");
    mediationNetworks = new MediationNetwork[networks.length()];

    for (int i = 0; i < mediationNetworks.length; i++) {
      mediationNetworks[i] = new MediationNetwork(networks.getJSONObject(i));
    }
  }

  /**
   * Reads appKey first and the typed network array second, the same order writeToParcel writes
   * them.
   */
  protected AdResponse(Parcel in) {
    appKey = in.readString();
    mediationNetworks = in.createTypedArray(MediationNetwork.CREATOR);
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(appKey);
    dest.writeTypedArray(mediationNetworks, flags);
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Creator<AdResponse> CREATOR = new Creator<AdResponse>() {
    @Override public AdResponse createFromParcel(Parcel in) {
      return new AdResponse(in);
    }

    @Override public AdResponse[] newArray(int size) {
      return new AdResponse[size];
    }
  };

  /**
   * Creative payload of one network. The JSON constructor requires only "im_url" and "cl_url";
   * every other key is optional and becomes null when absent.
   */
  public static class AdBody implements Parcelable {
    public final String type;
    public final String body;
    public final String requestUrl;
    public final String imageUrl;
    public final String clickUrl;
    public final String impressionUrl;
    public final String completionUrl;
    public final String failureUrl;

    public AdBody(JSONObject object) throws JSONException {
      type = object.has("r_type") ? object.getString("r_type") : null;
      body = object.has("r_body") ? object.getString("r_body") : null;
      requestUrl = object.has("rq_url") ? object.getString("rq_url") : null;
      imageUrl = object.getString("im_url");
      clickUrl = object.getString("cl_url");
      impressionUrl = object.has("imps_url") ? object.getString("imps_url") : null;
      completionUrl = object.has("cm_url") ? object.getString("cm_url") : null;
      failureUrl = object.has("fl_url") ? object.getString("fl_url") : null;
    }

    /**
     * The eight strings are read in the same order writeToParcel writes them; reordering either side
     * swaps fields.
     */
    protected AdBody(Parcel in) {
      type = in.readString();
      body = in.readString();
      requestUrl = in.readString();
      imageUrl = in.readString();
      clickUrl = in.readString();
      impressionUrl = in.readString();
      completionUrl = in.readString();
      failureUrl = in.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(type);
      dest.writeString(body);
      dest.writeString(requestUrl);
      dest.writeString(imageUrl);
      dest.writeString(clickUrl);
      dest.writeString(impressionUrl);
      dest.writeString(completionUrl);
      dest.writeString(failureUrl);
    }

    @Override public int describeContents() {
      return 0;
    }

    public static final Creator<AdBody> CREATOR = new Creator<AdBody>() {
      @Override public AdBody createFromParcel(Parcel in) {
        return new AdBody(in);
      }

      @Override public AdBody[] newArray(int size) {
        return new AdBody[size];
      }
    };
  }

  /**
   * One network entry of the response. The keys "n_name", "int_type", "p", "ad_type", "ad_w" and
   * "ad_h" and the "response" object are required, and a missing one throws JSONException. The
   * keys "e_app_id", "p_id", "v_curr" and "r_amount" are optional and become null when absent.
   */
  public static class MediationNetwork implements Parcelable {

    public final String name;
    public final String appId;
    public final IntegrationType integrationType;
    public final int priority;
    public final AdType adType;
    public final int width;
    public final int height;
    public final String placementId;
    public final String currency;
    public final String rewardAmount;
    public final AdBody creative;

    public MediationNetwork(JSONObject jsonObject) throws JSONException {
      name = jsonObject.getString("n_name");
      appId = jsonObject.has("e_app_id") ? jsonObject.getString("e_app_id") : null;
      // The int_type and ad_type strings are mapped to enums through fromValue, and the enums
      // cross a Parcel as Serializable objects.
      integrationType = IntegrationType.fromValue(jsonObject.getString("int_type"));
      priority = jsonObject.getInt("p");
      adType = AdType.fromValue(jsonObject.getString("ad_type"));
      width = jsonObject.getInt("ad_w");
      height = jsonObject.getInt("ad_h");
      placementId = jsonObject.has("p_id") ? jsonObject.getString("p_id") : null;
      currency = jsonObject.has("v_curr") ? jsonObject.getString("v_curr") : null;
      rewardAmount = jsonObject.has("r_amount") ? jsonObject.getString("r_amount") : null;
      creative = new AdBody(jsonObject.getJSONObject("response"));
    }

    /**
     * Reads in exactly the order writeToParcel writes: two strings, the integration type,
     * priority, the ad type, width, height, three more strings, then the creative.
     */
    protected MediationNetwork(Parcel in) {
      name = in.readString();
      appId = in.readString();
      integrationType = (IntegrationType) in.readSerializable();
      priority = in.readInt();
      adType = (AdType) in.readSerializable();
      width = in.readInt();
      height = in.readInt();
      placementId = in.readString();
      currency = in.readString();
      rewardAmount = in.readString();
      // The AdBody class loader is passed so the nested Parcelable class can be resolved while
      // unparcelling.
      creative = in.readParcelable(AdBody.class.getClassLoader());
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(name);
      dest.writeString(appId);
      dest.writeSerializable(integrationType);
      dest.writeInt(priority);
      dest.writeSerializable(adType);
      dest.writeInt(width);
      dest.writeInt(height);
      dest.writeString(placementId);
      dest.writeString(currency);
      dest.writeString(rewardAmount);
      dest.writeParcelable(creative, flags);
    }

    @Override public int describeContents() {
      return 0;
    }

    public static final Creator<MediationNetwork> CREATOR = new Creator<MediationNetwork>() {
      @Override public MediationNetwork createFromParcel(Parcel in) {
        return new MediationNetwork(in);
      }

      @Override public MediationNetwork[] newArray(int size) {
        return new MediationNetwork[size];
      }
    };

    /**
     * Builds a short log label of the form [name/adType => appId/placementId]. A null name or ad
     * type is printed as "null", and String.format also prints a null appId or placementId as
     * "null". So a network named n with neither id gives [n/<ad type value> => null/null].
     */
    public String summary() {
      return String.format("[%s/%s => %s/%s]",
          name == null ? "null" : name,
          adType == null ? "null" : adType.value,
          appId,
          placementId
      );
    }
  }
}
