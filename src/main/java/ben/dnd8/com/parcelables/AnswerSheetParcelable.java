package ben.dnd8.com.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cell of the objective answer sheet: a question id and its display status (the sheet's
 * STATUS_* codes: 0 default, 1 selected, 2 right, 3 wrong). Lists of them travel in the "index_map"
 * extra.
 */
public class AnswerSheetParcelable implements Parcelable {
    private final int id;
    private int result;

    public AnswerSheetParcelable(int id, int result) {
        this.id = id;
        this.result = result;
    }

    protected AnswerSheetParcelable(Parcel in) {
        id = in.readInt();
        result = in.readInt();
    }

    public static final Creator<AnswerSheetParcelable> CREATOR = new Creator<AnswerSheetParcelable>() {
        @Override
        public AnswerSheetParcelable createFromParcel(Parcel in) {
            return new AnswerSheetParcelable(in);
        }

        @Override
        public AnswerSheetParcelable[] newArray(int size) {
            return new AnswerSheetParcelable[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(result);
    }
}
