/*
 * Saves the zoo's Nya characters as a count followed by each character's info id hash, and on load
 * resolves each hash against visitorApi's character infos and adds a character for it; load must
 * read in exactly the order save writes.
 */
package com.cm.gfarm.api.zoo.model.nyacharacters;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

import lorvario.context.impl.annotations.Autowired;

public class NyaCharactersSerializer extends ZooAdapterSerializer<NyaCharacters>{
	@Autowired
	VisitorApi visitorApi;
	@Override
	public void save() throws IOException {
		Array<NyaCharacter> characters = model.unitManager.getComponents(NyaCharacter.class);
		writeSize(characters);
		for (NyaCharacter character : characters) {
			writeIdHash(character.info);
		}
	}
	@Override
	public void load() throws IOException{
		int n = readSize();
		for (int i = 0; i < n; i++) {
			NyaCharacterInfo characterInfo = readIdHash(visitorApi.nyaCharacters);
			model.addNyaCharacter(characterInfo,-1,-1); 
		}
		
	
	}

}
