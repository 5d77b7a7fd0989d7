/*
 * Collects analytics values for an Android app and sends them through the Omniture AppMeasurement
 * client. The class extends that client so the inherited prop, eVar, events and products fields
 * can be set directly. init must run first: it loads account, server and app settings from
 * resources and installs a plugin callback that copies device info and the pending omn_ fields
 * into those inherited fields before each request. One-off actions go through a queue: omn_rmvar
 * adds name/value pairs, then omn_rmaction sends them as a custom link hit and restores the
 * earlier page state. The remaining methods are fixed recipes that queue a set of variables and
 * then call omn_rmaction.
 */
package com.telrilor.android.openforum.analytics;

import android.app.Application;

import com.telrilor.android.openforum.OpenForumInfo;
import com.telrilor.android.openforum.R;
import com.omniture.AppMeasurement;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class OmnAppMeasurement extends AppMeasurement {
	//...................SC variables for Accelerator..........................
	public String omn_appname="";
	private String omn_appversion="";
	private String omn_language="";
	private String omn_regstart="";
	private String omn_regcomplete="";
	
	public String omn_contentview="";
	public String omn_contenttype="";
	public String omn_author="";
	private String omn_topics="";
	private String omn_keywords="";
	
	private String omn_pldiscuss="";
	private String omn_pldiscusscid="";
	private String omn_plprofile="";
	
	private String omn_specialfeature="";
	private String omn_login="";
	private String omn_loginstatus="";
	private String omn_siteerror="";
	private String omn_tools="";
	private String omn_surveyID="";
	private String omn_intsearchterm="";
	private String omn_searchnum="";
	private String omn_events="";
	//...................RM variables for Ping..........................
	private boolean isRMaction=false;
	private String omn_guid = "";
	/**
	 * Content name of the last rich media action; a different name resets s_rmi.
	 */
	String s_rmact;
	/**
	 * Pending name/value pairs for the next omn_rmaction, each a two-element array with the name
	 * first; replaced by an empty list after every action.
	 */
	ArrayList<String[]> s_rmvars = new ArrayList<String[]>(10);
	/**
	 * Counts consecutive omn_rmaction calls with the same content name; only counts 1 to 5 send a
	 * hit.
	 */
	int s_rmi=0;
	
	private Application _application;
	private OpenForumInfo _info;
	
	/**
	 * Stores the Application only for resource lookups; init must be called before any request is
	 * sent.
	 */
	public OmnAppMeasurement(Application appln) {
		this._application = appln; 
	}
	
	public void init(final OpenForumInfo info) {
		
		// The plugin callback dereferences this for device fields and fallback names, so init has
		// to precede the first request.
		this._info = info; // device info
		
		/* Account where measurements will be sent. */
		this.account = this._application.getString(R.string.omn_account_prod);
		
		/* False = no debugging, error messages. True = debugging, error messages are returned from the Omniture Server. */
		this.debugTracking = false;
		
		/* Name of the Omniture HTTP servers where reports are sent. */
		this.trackingServer = this._application.getString(R.string.omn_tracking_server);
				
		/* Name of the Omniture SSL servers. */
		this.trackingServerSecure = this._application.getString(R.string.omn_tracking_server_secure);
		
		// SC VARIABLES
		this.omn_appname = this._application.getString(R.string.omn_app_name);// App Name; 		
		this.omn_appversion = this._application.getString(R.string.omn_app_version);// App Version; 		
		this.omn_language = this._application.getString(R.string.omn_language);// Language; 		
		
		// The library calls doPlugins only when usePlugins is true, so the bool resource decides
		// whether any of the callback below runs.
		this.ssl = this._application.getResources().getBoolean(R.bool.omn_use_ssl);
		this.usePlugins = this._application.getResources().getBoolean(R.bool.omn_use_plugins);
				
		/* Fills in the tracking variables before each request. */
		doPlugins = new DoPlugins() {

			@Override
			public void doPlugins(AppMeasurement s) {
				
				// Falls back to the name and version from the device info only when the resource
				// strings are null or blank.
				if(omn_appname==null || omn_appname.trim().length()==0) 
					omn_appname = _info.appName;
				if(omn_appversion==null || omn_appversion.trim().length()==0) 
					omn_appversion = _info.versionName;
				
				prop3 = omn_language;
				
				// Each prop/eVar pair gets the same value, so device data is available as both a
				// traffic and a conversion variable.
				prop6 = eVar6 = _info.deviceManufacturer + " " + _info.deviceModel;
				prop7 = eVar7 = "Android " + _info.OSVersion;
				
				prop43 = eVar43 = _info.carrier;
				// A dynamic value: the collection server fills in the request's User-Agent header.
				prop44 = eVar44 = "D=User-Agent";
				prop49 = eVar49 = "Android 13.0";
				prop50 = eVar50 = omn_appname + " " + omn_appversion;
				
				// Starts from events queued in omn_events; later flags go through apl so the same
				// event is never listed twice.
				if(omn_events != "") events = omn_events;
				events  = (events != "")? events  : "";
				// Products use ";name:stage", leaving the category empty; if both registration
				// fields are set, the complete product replaces the start product.
				if( omn_regstart.trim() != "") { //..... ACC: Event & Product Advertising
					products = ";"+omn_appname+":"+omn_regstart;
					events = apl(events,"event2",",");
				}
				if( omn_regcomplete.trim() != "") { //..... ACC:Event, Product Advertising, Conversion
					products = ";"+ omn_appname+":"+omn_regcomplete;
					eVar68 = omn_appname+":"+"Registration";
					events= apl(events,"event99",",");
				}
				// Cleared after copying so one content view is counted once and not resent with
				// later requests.
				if( omn_contentview.trim() != "") { //..... ACC: Content Views
					prop18 = omn_contentview;
					// "D=c18" tells the server to copy prop18 into eVar18 instead of sending the
					// value twice.
					eVar18="D=c18";
					prop66=omn_appname+":ContentView";
					eVar66="D=c66";
					events=apl(events,"event20",",");
					events=apl(events,"event97",",");
					omn_contentview="";
				}
				if( omn_contenttype != "") { //..... ACC: Content Views
					prop11=omn_contenttype;
					eVar11="D=c11";
					omn_contenttype="";
				}
				if( omn_author != "") { //..... ACC: Content Views
					prop17=omn_author;
					eVar17="D=c17";
					omn_author="";
				}
				if( omn_topics != "") {
					prop12=omn_topics;
				}
				if( omn_keywords != "") {
					prop13=omn_keywords;
				}
				if( omn_pldiscuss != "") { //..... ACC
					prop16=omn_pldiscuss;
					eVar16="D=c16";
					prop66=omn_appname+":DiscussionInteraction";
					eVar66="D=c66";
					events=apl(events,"event9",",");
					events=apl(events,"event97",",");
					omn_pldiscuss="";
					// The discussion content id is copied only inside the discussion branch and is
					// cleared along with it.
					if( omn_pldiscusscid != "") {
						prop18=omn_pldiscusscid;
						eVar18="D=c18";
						omn_pldiscusscid="";
					}
				}
				if( omn_plprofile != "") {
					prop8=omn_plprofile;
						// eVar10 mirrors prop8 here and in omn_rmprofile.
						eVar10="D=c8";
					prop66=omn_appname+":ProfileInteraction";
					eVar66="D=c66";
					events=apl(events,"event25",",");
					events=apl(events,"event97",",");
					omn_plprofile="";
				}
				if( omn_specialfeature != "") {
					prop14=omn_specialfeature;
					eVar14="D=c14";
				}
				if( omn_login != "") {
					eVar69=omn_appname+":"+omn_login;
					events=apl(events,"event6",",");
				}
				if( omn_loginstatus != "") {
					prop25=omn_loginstatus;
					eVar25="D=c25";
				}
				// .. conditional/persistent id prop variables. 
				prop10="prospect";
				if( omn_guid != "") {
					prop34=omn_guid;
					eVar13="D=c34";
					prop10="customer";
				}
				eVar45="D=c10";
				if( omn_siteerror != "") {
					prop26=omn_siteerror;
				}
				if( omn_tools != "") { //..... ACC: Event 
					prop35=omn_tools;
					events=apl(events,"event13",",");
				}
				// Checks prop35 itself, so eVar42 is also set when prop35 still holds a value from
				// an earlier request.
				if(prop35 != "") {
					eVar42="D=c35";
				}
				if( omn_surveyID != "") {
					eVar52=omn_surveyID;
				}
				if( omn_intsearchterm != "") {
					// Example: a term "Tax Forms" becomes "US:OpenForum|tax forms"; the result
					// count is sent only together with a term.
					prop9="US:OpenForum|"+omn_intsearchterm.toLowerCase();
					events=apl(events,"event8",",");
					if( omn_searchnum != "") {
						prop32=omn_searchnum;
					}
				}
				if(prop9 != "") {
					eVar9="D=c9";
				}
			}
			
		};
	}
	
	
	//...................SCODE ACCELERATOR..........................
	private String apl(String theList, String newVal, String delim) {
		// Appends newVal unless the list already holds it, ignoring case:
		// apl("event2","EVENT2",",") returns "event2", while apl("event2","event99",",") returns
		// "event2,event99".
		if(theList != null) {
			String[] tempList = splitString(theList, delim);
			for (String x : tempList) {
				if (x.toLowerCase().equals(newVal.toLowerCase())) {
					return theList;
				}
			}
			
			// Joins with a comma whatever delim was used for the split.
			return theList+","+newVal;
		}
		
		// A null list yields just the new value.
		return newVal;
	}
	
	
	/**
	 * Queues a variable name and its value for the next omn_rmaction call.
	 * @param v variable name, for ex: "prop21", "events" or "products"
	 * @param u value
	 */
	public void omn_rmvar(String v, String u) {
		// Pairs keep their order; a later pair for the same prop or eVar overwrites an earlier
		// one, while events and products pairs accumulate.
		s_rmvars.add(new String[] { v, u });
	}
	
	
	/**
	 * Sends the queued variables as a rich media action link and then clears them.
	 * action name and the Content: xyz (c22, prop22)
	 * 
	 * @param a  Action Name (Ping Broadcast name) ex: AppName:Directory
	 * @param c  Content: nameofscreen item
	 */
	public void omn_rmaction(String a, String c) {

		// omn_events, events, products and both link-track lists are saved first because the
		// action hit overwrites them; they are restored at the end so the next page request is
		// unaffected.
		String tempomnEvent = omn_events;
		if (omn_events != "") {
			tempomnEvent = omn_events;
			omn_events = "";
		}
		
		String tempscEvent = (events!="")? events: "", 
				tempscProd = (products!="")? products: "",
				templinkTrackVars = this.linkTrackVars, 
				templinkTrackEvents = this.linkTrackEvents;

		prop21 = a;
		prop22 = c;  // Content Name

		// Example: three calls with content "share>Email" leave s_rmi at 3; a call with "launch"
		// resets it to 0 and then to 1.
		if(!prop22.equals(s_rmact)) {
			s_rmi=0;
        }
		s_rmact=prop22;
		s_rmi += 1;

		if (s_rmi < 6) {
			// Base set of variables sent with every action hit; queued names are prepended to it.
			this.linkTrackVars = "prop21,prop22,prop6,prop7,prop34,prop43,prop44,prop48,prop49,prop50,eVar74,eVar49,eVar50,eVar43,eVar44,eVar6,eVar7";
			this.linkTrackEvents = "";
			events = "";
			products = "";
			 
			for (String[] i : s_rmvars) {
				String v = i[0];
				String u = i[1];
				
				if (v != "" && u != "") {
					if (v.startsWith("prop") || v.startsWith("eVar")) {

						// Example: queuing prop15 makes the list start "prop15,prop21,prop22,...".
						this.linkTrackVars = v + ',' + this.linkTrackVars;

						Class cls = this.getClass();
						Field tmpV = null;
						
						try {
							// Looks the name up among the public fields of the runtime class,
							// inherited ones included, and stores the value as a String.
							tmpV = cls.getField(v);
						} catch (SecurityException e) {
						} catch (NoSuchFieldException e) {
						}
						
						try {
							tmpV.set(this, u);
						} catch (IllegalArgumentException e) {
						} catch (IllegalAccessException e) {
						}
					}
					
					if ("events".equals(v)) {
						this.linkTrackVars =  v + ',' + this.linkTrackVars;
						// Example: "event3,event97" makes linkTrackEvents "event3,event97,"
						// because the list started empty.
						this.linkTrackEvents = u + ',' + this.linkTrackEvents;
						
						events = (events != "") ?  events + ',' + u : u;
					}

					if ("products".equals(v)) {
						this.linkTrackVars =  v + ',' + this.linkTrackVars;
						
						// Several products pairs are joined with commas in queue order.
						if (products != "")
							u = products + ',' + u;
						
						products = u;
					}
				}
			}
			
			isRMaction = true;
			// Type "o" marks a custom link hit, which sends only the variables and events in the
			// link-track lists.
			this.trackLink(null, "o", "Rich Media Action");
		}
		
		// Runs even when the hit was skipped by the repeat limit, so queued prop and eVar values
		// never carry into later requests.
		prop22 = "";
		prop21 = "";
		for (String[] i : s_rmvars) {
			String v = i[0];
			String u = i[1];
			
			if (v != "" && u != "") {
				if (v.startsWith("prop") || v.startsWith("eVar")) {
					Class cls = this.getClass();
					Field tmpV = null;
					
					try {
						tmpV = cls.getField(v);
					} catch (SecurityException e) {
					} catch (NoSuchFieldException e) {
					}
					
					try {
						tmpV.set(this, "");
					} catch (IllegalArgumentException e) {
					} catch (IllegalAccessException e) {
					}
					
				}
			}
		}
		
		isRMaction=false;
		
		if (tempomnEvent != "") omn_events = tempomnEvent;
		
		this.linkTrackVars = templinkTrackVars;
		this.linkTrackEvents = templinkTrackEvents;
		events = tempscEvent;
		products = tempscProd;
		// A new list is used, so the queue is also discarded when no hit was sent.
		s_rmvars = new ArrayList<String[]>();
	}
	
	
    private void omn_phonedial(String phoneNum,String phoneDesc) {
    	
         // prop41 holds "app:description:number", and the content name is "dial>" plus the number.
         omn_rmvar("events","event4");
         omn_rmvar("prop41",omn_appname+":"+phoneDesc+":"+phoneNum);
         omn_rmvar("eVar41","D=c41");
         
        omn_rmaction(omn_appname+":PhoneDial","dial>"+phoneNum);
        
    }
    /**
     * ShareType: Email, Facebook, Foursquare, Google+, Open Forum, Twitter
     * @param st
     * @param cid
     * @param auth
     * @param ctype
     */
    public void omn_rmshare(String st,String cid,String auth,String ctype) {

		// The content id, author and type are queued only when they are not the empty string; the
		// share type is always sent.
		omn_rmvar("events","event3,event97");
		omn_rmvar("prop15", st); //.. Share Type: Email, Facebook, Foursquare, Google+, Open Forum, Twitter

		omn_rmvar("eVar15","D=c15");
		omn_rmvar("prop66",omn_appname+":ContentShare");
		omn_rmvar("eVar66","D=c66");

		if(!"".equals(cid)) {
			omn_rmvar("prop18",cid);
			omn_rmvar("eVar18","D=c18");
		}
		if(!"".equals(auth)) {
			omn_rmvar("prop17",auth);
			omn_rmvar("eVar17","D=c17");
		}
		if(!"".equals(ctype)) {
			omn_rmvar("prop11",ctype);
			omn_rmvar("eVar11","D=c11");
		}

		omn_rmaction(omn_appname+":ContentShare","share>"+ st);
	}
    
    private void omn_rmvidstart(String cid,String auth) {
    	// Content type is fixed to "Video"; start and complete use different content names, so
    	// each has its own repeat count.
    	omn_rmvar("events","event55,event97");
    	omn_rmvar("prop66",omn_appname+":VideoStart");
    	omn_rmvar("eVar66","D=c66");
    	omn_rmvar("prop18",cid);
    	omn_rmvar("eVar18","D=c18");
    	omn_rmvar("prop11","Video");
    	omn_rmvar("eVar11","D=c11");
    	if(auth != "") {
    		omn_rmvar("prop17",auth);
    		omn_rmvar("eVar17","D=c17");
    	}
    	omn_rmaction(omn_appname+":Video","start>"+ cid);
    }
    
    private void omn_rmvidcomplete(String cid,String auth) { 
         omn_rmvar("events","event56,event97");
         omn_rmvar("prop66",omn_appname+":VideoComplete");
         omn_rmvar("eVar66","D=c66");
         omn_rmvar("prop18",cid);
         omn_rmvar("eVar18","D=c18");
         omn_rmvar("prop11","Video");
         omn_rmvar("eVar11","D=c11");
         if(auth != "") {
              omn_rmvar("prop17",auth);
              omn_rmvar("eVar17","D=c17");
         }
         omn_rmaction(omn_appname+":Video","complete>" + cid);
    }

    
    private void omn_rmdiscuss(String dit, String cid, String auth, String ctype) {
         // The content name is the interaction type and content id joined by ">".
         omn_rmvar("events","event9,event97");
         omn_rmvar("prop66",omn_appname+":DiscussionInteraction");
         omn_rmvar("eVar66","D=c66");
         omn_rmvar("prop16",dit);  //----------.. value
         omn_rmvar("eVar16","D=c16");
         if(cid != "") {
              omn_rmvar("prop18",cid);  //---.. Content ID for content creation
              omn_rmvar("eVar18","D=c18");
         }
         if(auth != "") {
              omn_rmvar("prop17",auth);  //---.. Author of content within an event
              omn_rmvar("eVar17","D=c17");
         }
         if(ctype != "") {
              omn_rmvar("prop11",ctype);  //...Content Type
              omn_rmvar("eVar11","D=c11");
         }
         omn_rmaction(omn_appname+":DiscussionInteraction",dit+">"+cid);
    }

    private void omn_rmprofile(String pi) {
    	omn_rmvar("events","event25,event97");
    	omn_rmvar("prop66",omn_appname+":ProfileInteraction");
    	omn_rmvar("eVar66","D=c66");
    	omn_rmvar("prop8",pi);  // Profile Interaction
    	// Same prop8 to eVar10 mapping as the plugin's profile branch.
    	omn_rmvar("eVar10","D=c8");
    	omn_rmaction(omn_appname+":ProfileInteraction",pi);
    }
    
    private void omn_rmfollowstart(String ft) { 
    	omn_rmvar("events","event10");
    	omn_rmvar("prop66",omn_appname+":FollowStart");
    	omn_rmvar("eVar66","D=c66");
    	omn_rmvar("prop5",ft);  //----------.. Follow Type: Discussions, Individual, Topics
    	// Follow start reports the type in prop5 and eVar19; follow complete reports it in prop15
    	// and eVar15.
    	omn_rmvar("eVar19","D=c5");
    	omn_rmaction(omn_appname+":Follow","start>"+ft);
 
    }
    
	private void omn_rmfollowcomplete(String ft) { 
    	omn_rmvar("events","event11,event97");
    	omn_rmvar("prop66",omn_appname+":Follow");
    	omn_rmvar("eVar66","D=c66");
    	omn_rmvar("prop15",ft);  //----------.. 	Follow Type: Discussions, Individual, Topics
    	omn_rmvar("eVar15","D=c15");
    	omn_rmaction(omn_appname+":Follow","complete>"+ft);
 
    }
	private void omn_rmlogin(String lt) {
    	// eVar69 uses the same "app:type" format as the plugin's login branch.
    	omn_rmvar("events","event6");
    	omn_rmvar("eVar69",omn_appname+":"+lt);
    	omn_rmaction(omn_appname+":Login","login>"+lt);
    }

    public void omn_rmapplaunch() {
    	
         omn_rmvar("events","event16");
         // The product is the app name, so launch, setup begin and setup complete are all counted
         // against the app. The leading ";" leaves the category empty.
         omn_rmvar("products",";"+omn_appname);
         
        omn_rmaction(omn_appname+":AppLaunch","launch");
        
    }
    /**
     * App Setup Begin
     */
    public void omn_rmappsetupbegin() {
    	
         // Setup begin and complete share the action name but use different content names, so one
         // does not count toward the other's repeat limit.
         omn_rmvar("events","event17");
         omn_rmvar("products",";"+omn_appname);
         
		omn_rmaction(omn_appname + ":AppSetup", "begin");
        
    }
    private void omn_rmappsetupcomplete() {
         omn_rmvar("events","event18");
         omn_rmvar("products",";"+omn_appname);
         
         omn_rmaction(omn_appname+":AppSetup","complete");
    }
	
}
