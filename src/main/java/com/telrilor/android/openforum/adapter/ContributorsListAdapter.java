/*
 * Binds Contributor rows to a list. getView inflates contributor_row_item only when no recycled
 * row is given, and keeps a holder of lazily found child views in the row's tag. Each bind sets
 * the full name and a detail line of title and company. It then hands the thumbnail URL to the
 * image downloader along with the row's image view and spinner.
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
import com.telrilor.android.openforum.value.Contributor;

import java.util.List;

/**
 * ContributorsListAdapter for custom listviews showing contributors.
 */
public class ContributorsListAdapter extends ArrayAdapter<Contributor> {
	
	private List<Contributor> contributorsList = null;
	
	private ImageDownloader imageDownloader;

	public ContributorsListAdapter(Context context, List<Contributor> cList, ImageDownloader imageDownloader) {
		super(context, R.layout.contributor_row_item, R.id.contributor_name, cList);
		this.contributorsList = cList;
		this.imageDownloader = imageDownloader;
	}
	
	/**
	 * Each child view is looked up by id once and then cached, so a reused row needs no further
	 * searches.
	 */
	private class ContentHolder{
		
		View row;
		TextView contributor_name;
		TextView contributor_details;
		ImageView thumbnail;
		ProgressBar spinner;
		
		public  ContentHolder(View row) {
			super();
			this.row = row;
		}

		private TextView getContributorName() {
			if(contributor_name == null){
				contributor_name = (TextView) row.findViewById(R.id.contributor_name);
			}
			return contributor_name;
		}

		private TextView getContributorDetail() {
			if(contributor_details == null){
				contributor_details = (TextView) row.findViewById(R.id.contributor_detail);
			}
			return contributor_details;
		}
		
		private ImageView getContributorThumbNail() {
			if(thumbnail == null){
				thumbnail = (ImageView) row.findViewById(R.id.contributor_thumbnail_image);
			}
			return thumbnail;
		}

		private ProgressBar getSpinner() {
			if(spinner == null){
				spinner = (ProgressBar) row.findViewById(R.id.ctrbtr_progress_tnimage);
			}
			return spinner;
		}
	}
	
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ContentHolder cHolder = null;

        // A row is inflated only when convertView is null; a reused row brings its holder in its
        // tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.contributor_row_item, parent, false);
            cHolder = new ContentHolder(row);
            row.setTag(cHolder);
        }
        else{
        	cHolder = (ContentHolder)row.getTag();
        }

        Contributor contributor = contributorsList.get(position);
        cHolder.getContributorName().setText(contributor.getFullName());  
        
        // Joins title and company with a comma and a space, so "T" and "C" give "T, C". A null
        // field appears as the text "null".
        String contributorDetail = contributor.getTitle() + ", " + contributor.getCompanyName();
        cHolder.getContributorDetail().setText(contributorDetail);

    	// This call runs on every bind, including reused rows, so each reused row is given the
    	// current contributor's thumbnail URL.
    	imageDownloader.download(contributor.getTnImageURL(), cHolder.getContributorThumbNail(), cHolder.getSpinner());
    	

        return row;
    }
}
