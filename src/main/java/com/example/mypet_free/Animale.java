/*
 * Holds one animal's record as ten text fields, plus two drawable ids used only by a list row. The
 * ten-argument constructor and toString use the same field order. A record built from a table row
 * therefore becomes the comma-joined string that other screens receive and split back into fields.
 * The four-argument constructor fills only what a list row shows.
 */
package com.example.mypet_free;

import android.content.Context;

import mypet.mypet_free.R;

/**
 * Un animale: una riga della tabella animali.
 * toString() da' i 10 campi separati da "," nell'ordine della tabella, come lo leggono
 * le schermate che ricevono l'extra "animale".
 */
public class Animale {

	private String nome;
	private String data;
	private String sesso;
	private String specie;
	private String razza;
	private String taglia;
	private String mantello;
	private String pelo;
	private String chip;
	private String foto;
	private int immagine;
	private int immagine2;

	public Animale() {
	}

	// riga della lista: nome, specie e le icone di specie e sesso
	public Animale(String nome, String specie, int immagine, int immagine2) {
		// The other six text fields stay null here, so toString on a list-row object prints "null"
		// in their places, e.g. "Fido,null,null,Cane,null,...".
		this.nome = nome;
		this.specie = specie;
		this.immagine = immagine;
		this.immagine2 = immagine2;
	}

	/**
	 * Parameter order is the toString order; swapping two arguments swaps them in the joined
	 * string too.
	 */
	public Animale(String nome, String data, String sesso, String specie, String razza,
			String taglia, String mantello, String pelo, String chip, String foto) {
		this.nome = nome;
		this.data = data;
		this.sesso = sesso;
		this.specie = specie;
		this.razza = razza;
		this.taglia = taglia;
		this.mantello = mantello;
		this.pelo = pelo;
		this.chip = chip;
		this.foto = foto;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSesso() {
		return sesso;
	}

	public void setSesso(String sesso) {
		this.sesso = sesso;
	}

	public String getSpecie() {
		return specie;
	}

	public void setSpecie(String specie) {
		this.specie = specie;
	}

	public String getRazza() {
		return razza;
	}

	public void setRazza(String razza) {
		this.razza = razza;
	}

	public String getTaglia() {
		return taglia;
	}

	public void setTaglia(String taglia) {
		this.taglia = taglia;
	}

	public String getMantello() {
		return mantello;
	}

	public void setMantello(String mantello) {
		this.mantello = mantello;
	}

	public String getPelo() {
		return pelo;
	}

	public void setPelo(String pelo) {
		this.pelo = pelo;
	}

	public String getChip() {
		return chip;
	}

	public void setChip(String chip) {
		this.chip = chip;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	// maschio o maschio_c: la scheda di dettaglio del maschio, come la sceglie MainActivity
	public boolean isMaschio(Context c) {
		// Requires sesso to be set, by the ten-argument constructor or setSesso; after the
		// list-row constructor it is null and the equals call would throw. Both strings come from
		// resources, so the match follows the active configuration's text.
		return sesso.equals(c.getString(R.string.maschio)) || sesso.equals(c.getString(R.string.maschio_c));
	}

	public int getImmagine() {
		return immagine;
	}

	public int getImmagine2() {
		return immagine2;
	}

	@Override
	public String toString() {
		// Fields are joined as they are, without escaping, so each must be free of commas for a
		// reader splitting on "," to get ten parts back. Example:
		// ("Fido","*","Maschio","Cane","*","*","*","*","*","*null*") gives
		// "Fido,*,Maschio,Cane,*,*,*,*,*,*null*".
		return nome + "," + data + "," + sesso + "," + specie + "," + razza + "," + taglia + ","
				+ mantello + "," + pelo + "," + chip + "," + foto;
	}
}
