/*
 * A Parcelable target carried between screens in intent extras. The chosen row goes back to the
 * caller as a result, and the detail screen passes its author on to the form. The fields are
 * written and read in one fixed order.
 */
package com.dralania.model.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A target that questions can be put to (a department or an official), with the number of
 * questions it has had.
 */
public class PoliticsAuthorItem implements Parcelable {
    private String authorId;
    private String userName;
    private int questionCount;

    public PoliticsAuthorItem() {
    }

    /**
     * Reads in the same order that writeToParcel writes: authorId, userName, questionCount.
     * Changing one side alone would shift every later field.
     */
    protected PoliticsAuthorItem(Parcel in) {
        authorId = in.readString();
        userName = in.readString();
        questionCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorId);
        dest.writeString(userName);
        dest.writeInt(questionCount);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable needs this CREATOR to rebuild items, for example in getParcelableExtra.
     */
    public static final Creator<PoliticsAuthorItem> CREATOR = new Creator<PoliticsAuthorItem>() {
        @Override
        public PoliticsAuthorItem createFromParcel(Parcel in) {
            return new PoliticsAuthorItem(in);
        }

        @Override
        public PoliticsAuthorItem[] newArray(int size) {
            return new PoliticsAuthorItem[size];
        }
    };

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }
}
