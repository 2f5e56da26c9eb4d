/*
 * Carries an ask reply as a status, a message and a nested Data record, and writes both levels
 * into a Parcel. A Parcel is a positional stream with no field names, so each writeToParcel and
 * its matching Parcel constructor must handle the same fields in the same order and with the same
 * types. Data is written with writeParcelable and read back through its own CREATOR, using Data's
 * class loader.
 */
package response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The reply of the ask check, the ask and the AI judgment. It travels to AskResultActivity as the
 * "data" extra, hence Parcelable.
 */
public class AskResponse implements Parcelable {

	private int status;
	private String msg;
	private Data data;

	public AskResponse() {
	}

	protected AskResponse(Parcel in) {
		status = in.readInt();
		msg = in.readString();
		// readParcelable gives back null when writeParcelable was passed a null data, so a reply
		// without data comes through the round trip with data still null.
		data = in.readParcelable(Data.class.getClassLoader());
	}

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeString(msg);
		dest.writeParcelable(data, flags);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	public static final Creator<AskResponse> CREATOR = new Creator<AskResponse>() {
		@Override
		public AskResponse createFromParcel(Parcel in) {
			return new AskResponse(in);
		}

		@Override
		public AskResponse[] newArray(int size) {
			return new AskResponse[size];
		}
	};

	/** state 0 opens the result screen; code 200 is an accepted ask. */
	public static class Data implements Parcelable {
		private int state;
		private int code;
		private int rating;
		private String name;
		private String value;
		private String message;
		private String description;

		public Data() {
		}

		protected Data(Parcel in) {
			// This order mirrors writeToParcel below: three ints, then four strings. A new field
			// must be added to both methods at the same position, or every later field is read
			// from the wrong slot.
			state = in.readInt();
			code = in.readInt();
			rating = in.readInt();
			name = in.readString();
			value = in.readString();
			message = in.readString();
			description = in.readString();
		}

		public int getState() {
			return state;
		}

		public int getCode() {
			return code;
		}

		public int getRating() {
			return rating;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public String getMessage() {
			return message;
		}

		public String getDescription() {
			return description;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(state);
			dest.writeInt(code);
			dest.writeInt(rating);
			dest.writeString(name);
			dest.writeString(value);
			dest.writeString(message);
			dest.writeString(description);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<Data> CREATOR = new Creator<Data>() {
			@Override
			public Data createFromParcel(Parcel in) {
				return new Data(in);
			}

			@Override
			public Data[] newArray(int size) {
				return new Data[size];
			}
		};
	}
}
