/*
 * Binds ContentItem rows to a list. getView inflates row_content_item only when no recycled row is
 * passed, and keeps a ContentHolder in the row's tag. Each bind fills the topic, the title and an
 * author-and-date line. It then hands the thumbnail URL to the image downloader along with the
 * row's image view and spinner, and shows the video icon only for video items. The three text
 * fragments for the author line are read from resources once, in the constructor.
 */
package com.telrilor.android.openforum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.dao.image.ImageDownloader;
import com.telrilor.android.openforum.value.ContentItem;
import com.telrilor.android.openforum.value.ContentType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * ContentAdapter for custom listviews used in Activities with a content listing.
 */
public class  ContentAdapter extends ArrayAdapter<ContentItem> {
	
    /**
     * getView reads the items back through this weak reference; the same list is also passed to
     * the superclass.
     */
    private WeakReference<List<ContentItem>> _contentList = null;
    private String _author_date_delimiter = null;
    private String _author_prefix = null;
    private String _date_prefix = null;
    private ImageDownloader imageDownloader;
    
	
	public ContentAdapter(Context context, List<ContentItem> cList, ImageDownloader imageDownloader) {
		super(context, R.layout.row_content_item, R.id.content_topic, cList);
		_contentList = new WeakReference<List<ContentItem>> (cList);
		this.imageDownloader = imageDownloader;
		_author_date_delimiter = context.getResources().getString(R.string.author_date_delimiter);
		_author_prefix = context.getResources().getString(R.string.author_prefix);
		_date_prefix = context.getResources().getString(R.string.date_prefix);
	}
	
	/**
	 * Caches each child view of one row after its first findViewById lookup, so a recycled row is
	 * searched at most once per child.
	 */
	private class ContentHolder{
		
		View row;
		
		TextView topic;
		TextView title;
		TextView author_date;
		ImageView thumbnail;
		ProgressBar spinner; 
		ImageView videoIcon;
		
		public  ContentHolder(View row) {
			super();
			this.row = row;
		}

		private TextView getTopic() {
			if(topic == null){
				topic = (TextView) row.findViewById(R.id.content_topic);
			}
			return topic;
		}

		private TextView getTitle() {
			if(title == null){
				title = (TextView) row.findViewById(R.id.content_title);
			}
			return title;
		}
		
		private TextView getAuthorDate() {
			if(author_date == null){
				author_date = (TextView) row.findViewById(R.id.content_author_date);
			}
			return author_date;
		}

		private ImageView getThumbnail() {
			if(thumbnail == null){
				thumbnail = (ImageView) row.findViewById(R.id.content_thumbnail);
			}
			return thumbnail;
		}
		
		private ImageView getVideoIcon(){
			if(videoIcon == null){
				videoIcon = (ImageView) row.findViewById(R.id.article_video_icon);
			}
			return videoIcon;
		}
		
		private ProgressBar getSpinner() {
			if(spinner == null){
				spinner = (ProgressBar) row.findViewById(R.id.progress_thumbnail_image);
			}
			return spinner;
		}
	}
	
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ContentHolder cHolder = null;

        // A null convertView means no row can be reused, so a new row is inflated and given its
        // holder; otherwise the holder stored in the tag is reused.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_content_item, parent, false);
            cHolder = new ContentHolder(row);
            row.setTag(cHolder);
        }
        else{
        	cHolder = (ContentHolder)row.getTag();
        }

        ContentItem cItem = _contentList.get().get(position);
        cHolder.getTopic().setText(cItem.getTopic());  
        cHolder.getTitle().setText(cItem.getTitle());
    	// The line is built as author prefix, author, delimiter, date prefix and display date,
    	// joined with no added spaces.
    	cHolder.getAuthorDate().setText(_author_prefix + cItem.getAuthor() + _author_date_delimiter + 
				_date_prefix + cItem.getDisplayDate()); 
    	imageDownloader.download(cItem.getTnImageUrl(), cHolder.getThumbnail(), cHolder.getSpinner());
    	
    	// Content types are compared by their text values. The icon is set to GONE explicitly in
    	// the other case because a recycled row may still show it from an earlier video item.
    	if( ContentType.Videos.text().equals( cItem.getContentType().text() ) ){
    		cHolder.getVideoIcon().setVisibility( View.VISIBLE );
    	}
    	else{
    		cHolder.getVideoIcon().setVisibility( View.GONE );
    	}

        return row;
    }
}
