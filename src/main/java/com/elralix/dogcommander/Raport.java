package com.elralix.dogcommander;

/**
 * Holds one report row. Every field except _id is a boxed Integer or a String, so a field can be
 * null.
 */
public class Raport {

	int _id;
	String _data; 
	String _bark_time;
	/**
	 * The int getters unbox their field, so calling one while the field is null throws a
	 * NullPointerException.
	 */
	Integer  _bark_no;
	Integer _bark_level;
	Integer _bound_l;
	Integer _bound_r;
	Integer _bound_t;
	Integer _czulosc;
	Integer _play_id;
	Integer _mail_no;

	// Empty constructor
	public Raport(){

	}
	// constructor
	public Raport(int id,  String data,String bark_time,Integer bark_no,Integer bark_level,Integer bound_l,Integer bound_r,Integer bound_t,Integer czulosc,Integer play_id,Integer mail_no){
		
		
		// The id comes from the caller, which suits a row that has already been stored.
		this._id = id;
		this._data = data;
		this._bark_time = bark_time;
		this._bark_no = bark_no;
		this._bark_level = bark_level;
		this._bound_l = bound_l;
		this._bound_r = bound_r;
		this._bound_t = bound_t;
		this._czulosc = czulosc;
		this._play_id = play_id;
		this._mail_no = mail_no;
	}

	// constructor
	public Raport(String data,String bark_time,Integer bark_no,Integer bark_level,Integer bound_l,Integer bound_r,Integer bound_t,Integer czulosc,Integer play_id,Integer mail_no){
			
			
				// This constructor leaves _id at 0 until setID is called, which suits a row that
				// has not been stored yet.
				this._data = data;
				this._bark_time = bark_time;
				this._bark_no = bark_no;
				this._bark_level = bark_level;
				this._bound_l = bound_l;
				this._bound_r = bound_r;
				this._bound_t = bound_t;
				this._czulosc = czulosc;
				this._play_id = play_id;
				this._mail_no = mail_no;
			}

	
	

	// setting  mail_no 
	public void   setMailNo(int mail_no ){
		// The int is boxed here, so after this call getMailNo can no longer hit a null field.
		this._mail_no = mail_no;
	}
	
	// getting mail_no
	public int getMailNo(){
		return this._mail_no ;
	}

	

	// setting id
	public void setID(int id){
		this._id = id;
	}
	
	// getting ID
	public int getID(){
		return this._id;
	}


	// setting  Data 
	public void setData(String  Data){
		this._data = Data;
	}
		
	// getting Data
	public String getData(){
		return this._data;
	}

	

	// setting   Bark Time  
	public void  setBarkTime (String bark_time){
		this._bark_time = bark_time;
	}
		
	// getting   barktime
	public String getBarkTime(){
		return this._bark_time;
	}

	
	

	// setting   Bark No 
	public void   setBarkNo(int  bark_no){
		this._bark_no = bark_no;
	}
		
	// getting  barkno
	public int getBarkNo(){
		return this._bark_no;
	}

	
	// setting   Bark Level 
	public void   setBarkLevel(int  bark_level){
		this._bark_level = bark_level;
	}
		
	// getting  Bark Level
	public int getBarkLevel(){
		return this._bark_level;
	}

	
	// setting   Bound Left  
	public void    setBoundLeft (int  bound_left){
		this._bound_l = bound_left;
	}
		
	// getting  Bound Left
	public int getBoundLeft(){
		return this._bound_l;
	}

	// setting   Bound Right  
	public void    setBoundRight (int  bound_right){
		this._bound_r = bound_right;
	}
		
	// getting  Bound Right
	public int getBoundRight(){
		return this._bound_r;
	}

	
	
	// setting   Bound Top  
	public void    setBoundTop(int  bound_top){
		this._bound_t = bound_top;
	}
		
	// getting  Bound Top
	public int getBoundTop(){
		return this._bound_t;
	}

	// setting  Czulosc
	public void     setCzulosc (int  czulosc){
		this._czulosc = czulosc;
	}
		
	// getting  Czulosc
	public int getCzulosc(){
		return this._czulosc;
	}

	
	// getting play id
	public int getPlayId(){
	
		return this._play_id;
		}

	// setting play id
	public void setPlayId(int play_id){
		this._play_id=play_id ;
			
		}




	

}
