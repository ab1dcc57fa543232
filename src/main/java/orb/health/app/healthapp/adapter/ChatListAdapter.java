/*
 * Shows a chat conversation in a RecyclerView, using one of three layouts for each message.
 * getItemViewType compares each Chat's user id with the id given to the constructor and checks its
 * message type. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it
 * according to the holder's class. File and annotation rows get a tappable icon that passes the
 * Chat to the listener set through setOnRecyclerClickListener; if no listener is set, taps do
 * nothing. The adapter keeps and reads the list it was given rather than its own copy.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.custom.WrapWidthTextView;
import orb.health.app.healthapp.data.Chat;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	private Context context;
	private ArrayList<Chat> mDataset;
	private RecyclerItemClickListener mRecyclerItemClickListener;
	/**
	 * Id of the signed-in user; messages whose user id equals it are drawn with the patient-side
	 * layouts.
	 */
	private String currUserId;

	/**
	 * View-type codes returned by getItemViewType and read back in onCreateViewHolder to pick a
	 * layout.
	 */
	private static final int TYPE_DOCTOR = 0;
	private static final int TYPE_PATIENT = 1;
	private static final int TYPE_FILE = 2;
	private static final int TYPE_FILE_PATIENT = 3;
	private static final int TYPE_ANNOTATION = 4;
	private static final int TYPE_ANNOTATION_PATIENT = 5;

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public static class ViewHolderPatient extends RecyclerView.ViewHolder
	{
		public TextView message;
		public TextView date;

		/**
		 * Views are looked up once here, so binding does not search the view tree on every scroll.
		 */
		public ViewHolderPatient(View view)
		{
			super(view);
			message = (TextView) view.findViewById(R.id.chat_patient_msg);
			date = (TextView) view.findViewById(R.id.chat_patient_date);
		}
	}

	public static class ViewHolderFile extends RecyclerView.ViewHolder
	{
		/**
		 * Both file layouts use this holder, so chat_file and chat_file_patient must each contain
		 * chat_file, chat_status and chat_file_icon.
		 */
		public WrapWidthTextView file;
		public WrapWidthTextView status;
		public ImageView icon;

		public ViewHolderFile(View view)
		{
			super(view);
			file = (WrapWidthTextView) view.findViewById(R.id.chat_file);
			status = (WrapWidthTextView) view.findViewById(R.id.chat_status);

			icon = (ImageView) view.findViewById(R.id.chat_file_icon);
		}
	}

	public static class ViewHolderDoctor extends RecyclerView.ViewHolder
	{
		public TextView message;
		public TextView date;

		public ViewHolderDoctor(View view)
		{
			super(view);
			message = (TextView) view.findViewById(R.id.chat_doctor_msg);
			date = (TextView) view.findViewById(R.id.chat_doctor_date);
		}
	}

	// Provide a suitable constructor (depends on the kind of dataset)
	public ChatListAdapter(Context context, ArrayList<Chat> myDataset, String currentUserId)
	{
		mDataset = myDataset;
		currUserId = currentUserId;
		this.context = context;
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override public int getItemCount()
	{
		return mDataset.size();
	}

	// Create new views (invoked by the layout manager)
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view;
		RecyclerView.ViewHolder holder;

		// Any code other than doctor, patient or file falls to the last branch, which is how
		// TYPE_FILE_PATIENT rows get the current user's file layout.
		if (viewType == TYPE_DOCTOR)
		{
			// create a new view
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_doctor, parent, false);
			holder = new ViewHolderDoctor(view);
		}
		else if (viewType == TYPE_PATIENT)
		{
			// create a new view
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_patient, parent, false);
			holder = new ViewHolderPatient(view);
		}
		// file sent by someone else
		else if (viewType == TYPE_FILE)
		{
			// create a new view
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_file, parent, false);
			holder = new ViewHolderFile(view);
		}
		// file sent by the current user
		else
		{
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_file_patient, parent, false);
			holder = new ViewHolderFile(view);

		}

		return holder;
	}

	@Override public int getItemViewType(int position)
	{
		final Chat chat = mDataset.get(position);
		// Every Chat must carry a non-null user id and message type, since both are dereferenced
		// here.
		boolean isPatient = chat.getUser_id().equals(currUserId);

		// The String switch compares with equals: "file" and "annotation" share the file layouts,
		// and every other type becomes a plain message bubble. For example, a "file" from someone
		// else gives TYPE_FILE, and a text from the current user gives TYPE_PATIENT.
		switch (chat.getMessage_type())
		{
			case "file":
			case "annotation":
				return isPatient ? TYPE_FILE_PATIENT : TYPE_FILE;
			default:
				return chat.getUser_id().equals(currUserId) ? TYPE_PATIENT : TYPE_DOCTOR;
		}
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		if (viewHolder == null)
		{
			return;
		}

		final Chat mChat = mDataset.get(position);

		if (viewHolder instanceof ViewHolderPatient)
		{
			ViewHolderPatient holder = (ViewHolderPatient) viewHolder;

			holder.message.setText(mChat.getMessage());
			holder.date.setText(Util.getDateCurrentTimeZoneByUTC(mChat.getTime()));
		}
		else if (viewHolder instanceof ViewHolderDoctor)
		{
			ViewHolderDoctor holder = (ViewHolderDoctor) viewHolder;

			holder.message.setText(mChat.getMessage());

			holder.date.setText(Util.getDateCurrentTimeZoneByUTC(mChat.getTime()));
		}
		else
		{

			// Only file and annotation messages reach this branch, because their view types
			// inflate ViewHolderFile.
			ViewHolderFile holder = (ViewHolderFile) viewHolder;

			// Annotation rows put the time in the status line and, in the main line, a sentence
			// naming the author and the annotated item.
			if (mChat.getMessage_type().equals("annotation"))
			{

				holder.status.setText(Util.getDateCurrentTimeZoneByUTC(mChat.getTime()));
				String annotationText = mChat.getName() + " has left a note on your " + mChat.getMessage();
				holder.file.setText(annotationText);

				holder.icon.setImageResource(R.drawable.chat_annotation);

				// The listener captures this position's Chat and replaces any listener left behind
				// by a recycled holder.
				holder.icon.setOnClickListener(new View.OnClickListener()
				{
					@Override public void onClick(View view)
					{

						if (ChatListAdapter.this.mRecyclerItemClickListener != null)
						{
							ChatListAdapter.this.mRecyclerItemClickListener.onRecyclerItemClickListener(mChat);
						}
					}
				});
			}
			else
			{
				// An empty file link means the upload has not finished, so the row shows only the
				// time and an uploading note.
				if (Util.isEmpty(mChat.getFile_link()))
				{
					holder.file.setText(Util.getDateCurrentTimeZoneByUTC(mChat.getTime()) + " - Uploading file");
					holder.status.setText("");
					// A recycled holder may still show another file's icon and open it on a tap.
					holder.icon.setImageDrawable(null);
					holder.icon.setOnClickListener(null);
				}
				else
				{

					//set file icon
					holder.icon.setImageResource(R.drawable.chat_attachment);

					holder.icon.setOnClickListener(new View.OnClickListener()
					{
						@Override public void onClick(View view)
						{

							if (ChatListAdapter.this.mRecyclerItemClickListener != null)
							{
								ChatListAdapter.this.mRecyclerItemClickListener.onRecyclerItemClickListener(mChat);
							}
						}
					});

					// The displayed name is the message text; its length is taken before the
					// fallback below, so a name taken from the link is never shortened.
					String fileName = mChat.getMessage();
					int fileNameLen = 0;
					if (fileName != null)
					{
						fileNameLen = fileName.length();
					}

					if (Util.isEmpty(fileName))
					{
						// The fallback takes the last path segment of the link, so a/b/report.pdf
						// gives report.pdf.
						String[] arr = mChat.getFile_link().split("/");
						fileName = arr[arr.length - 1];
					}
					// Names longer than 20 characters keep their first and last 8 characters
					// around an ellipsis, so a 25-character name becomes 8 + 3 + 8 = 19
					// characters.
					if (fileNameLen > 20)
					{
						fileName = fileName.substring(0, 8) + "..." + fileName.substring(fileNameLen - 8, fileNameLen);
					}
					String txt;
					String mName = mChat.getName();
					// getName must be non-null; the exact value "You" switches the verb to "have",
					// so the sentence reads "You have attached a file".
					if (!mChat.getName().equals("You"))
					{
						txt = mName + " has attached a file ";
					}
					else
					{
						txt = mName + " have attached a file ";
					}

					if (!Util.isEmpty(fileName))
					{
						txt += fileName;
					}

					holder.file.setText(txt);
					holder.status.setText(Util.getDateCurrentTimeZoneByUTC(mChat.getTime()));
				}
			}
		}
	}

	/**
	 * The click handlers read this field at tap time, so a listener set later also serves rows
	 * that are already bound.
	 */
	public void setOnRecyclerClickListener(RecyclerItemClickListener recyclerClickListener)
	{
		this.mRecyclerItemClickListener = recyclerClickListener;
	}

	public interface RecyclerItemClickListener
	{
		void onRecyclerItemClickListener(Chat chat);
	}

}
